/*
 * Drives a speed-order screen for futures: it picks a contract, turns price-ladder taps into order
 * requests, and runs three account queries (unclosed positions, equity, offsets) from the top
 * hotkeys. The contract comes from the FODATA bundle arguments or from the search dialog, and it
 * fills searchResult, commodityId and orderInfo.month, which later orders and queries read. Each
 * hotkey sets querying, sends a telegram through PushSender and gets its reply in queryCallback.
 * That callback posts a code to messageHandler, which clears querying and shows the matching popup
 * panel or an error dialog. Order condition and position type come from the TradeTypeView
 * spinners, with defaults set in refreshUserInfo.
 */
package com.drateto.trade.speedorder.futures;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.ActiveMessage;
import com.drateto.securities.object.OrderInfo;
import com.drateto.securities.object.OrderQueryBuilder;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TradeInfo;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;
import com.drateto.securities.tpparser.speedorder.equity.FOEquityResponse;
import com.drateto.securities.tpparser.speedorder.offset.FOOffsetResponse;
import com.drateto.securities.tpparser.speedorder.unclosed.FOUnclosedPositionsResponse;
import com.drateto.securities.utility.StockCodeUtility;
import com.drateto.securities.utility.TPParameters;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.trade.speedorder.SpeedOrderBaseFragment;
import com.drateto.trade.speedorder.helper.SpeedOrderHelper;
import com.drateto.trade.speedorder.item.SpeedOrderItem;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.speedorder.model.SpeedOrderPanel;
import com.drateto.trade.speedorder.order.executor.FOOrderExecutor;
import com.drateto.trade.speedorder.order.executor.SpeedOrderRequest;
import com.drateto.trade.speedorder.widget.SpeedOrderKeypad;
import com.drateto.trade.speedorder.widget.TradeTypeView;
import com.drateto.trade.speedorder.widget.popup.PopupPanel;
import com.drateto.function.util.StockSearchDialog;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.trade.widget.BestFive;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.ui.ids.ColorIds;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.ui.ids.dialog.ConfirmDialogHelper;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Speed-order fragment for the TW_FUTURES market, built on the base fragment's order, push and
 * popup machinery.
 */
public class FuturesSpeedOrderFragment extends SpeedOrderBaseFragment {
    /**
     * Contract name from the search result; used only in the single-order confirmation text.
     */
    private String productName;
    /**
     * Commodity id of the current contract; getAccountType returns it, and the hotkey queries and
     * the session lookup send it.
     */
    private String commodityId;

    /**
     * Carries month, side and session type across the calls of one order flow; submitOrder and
     * buildOrderRequest write into it.
     */
    protected OrderInfo orderInfo = new OrderInfo();
    /**
     * Position type sent with each order; refreshUserInfo seeds it and the trade-type spinner
     * replaces it.
     */
    private FOOrderExecutor.PositionType selectedTradeType;
    /**
     * Condition chosen in the spinner; resolveCondition may override it with IOC for a single
     * order.
     */
    private FOOrderExecutor.Condition orderCondition;

    /**
     * Last contract picked; it preselects the search dialog and supplies the month to
     * createPositionState.
     */
    private StockSearchDialog.StockSearchResult searchResult;
    /**
     * Comma-split SPEEDORDER_FO_COMMAND config value; each panel's "more" button passes it to
     * switchAccount with index 0, 1 or 2.
     */
    protected String[] foCommands;

    protected TextView hotKey1Label;
    protected TextView hotKey2Label;
    protected TextView hotKey3Label;
    /**
     * Set whenever a panel is shown, so the next panel first dismisses the current one.
     */
    protected boolean popupShown;

    protected TradeTypeView tradeTypeView;

    /**
     * Message lookup singleton, used for hotkey titles and for error dialog text.
     */
    com.drateto.securities.object.Message messages;

    /** FODATA of the arguments: commodity id, contract month. */
    protected String[] foData;
    /** The product trades in both sessions (FOE_F). */
    protected boolean fullMarketProduct;
    /** The trade-time reply's session fields (field 1 "P": the after-hours session). */
    protected String[] tradeSessionInfo;
    /**
     * Copied into orderInfo.sessionType by submitOrder; it starts at "0".
     */
    protected String sessionType = "0";
    /** An account query (hotkeys) is out; its reply clears it. */
    protected boolean querying;
    /**
     * Holds the value PushSender.send returned for the last unclosed-position or offset query.
     */
    protected int pendingQuery;

    @Override
    public int getAccountIndexForMarket() {
        return 1;
    }

    /**
     * Builds the request for one order row. Sides 1 and 2 map to "B" and any other side maps to
     * "S". For a batch (cancel) order, countIndex picks one entry from the comma lists. For
     * example, order numbers "11,12,13" with countIndex 1 give "12". The quantities come from the
     * helper's totals when no price row is given, and from that row otherwise.
     */
    @Override
    protected SpeedOrderRequest buildOrderRequest(UserInfo currentUserInfo, STKItem item, Price currentPrice, int countIndex, int orderSideType, boolean isBatchOrder) {
        String side;
        SpeedOrderMarket marketType = SpeedOrderMarket.fromCode(item.marketType);
        SpeedOrderRequest request = new SpeedOrderRequest(currentUserInfo, getSelectedUserDetail(), item, currentPrice, marketType);
        // Session flag goes to "1" only for a dual-session product in trade-market mode whose
        // session fields mark "P"; every other case gets "0".
        if (fullMarketProduct && tradeMarket) {
            String tradeMarketFlag = tradeSessionInfo != null && tradeSessionInfo[1].equals("P") ? "1" : "0";
            orderInfo.sessionType = tradeMarketFlag;
        } else {
            orderInfo.sessionType = "0";
        }
        if (((orderSideType == 1) || (orderSideType == 2))) {
            side = "B";
        } else {
            side = "S";
        }
        request.side = side;
        if (isBatchOrder) {
            request.orderNumber = speedOrderHelper.getOrderNos(side, currentPrice).split(",")[countIndex];
            if (currentPrice == null) {
                request.orderQuantity = speedOrderHelper.getOrderQuantities(request.side).split(",")[countIndex];
            } else {
                request.orderQuantity = currentPrice.getOrderQuantities(request.side).split(",")[countIndex];
            }
        }
        request.condition = resolveCondition(currentPrice);
        request.positionType = this.selectedTradeType;
        return request;
    }

    /**
     * Opens the search dialog. A pick of a different contract moves the push subscription to it.
     * Re-picking the same contract only resumes push.
     */
    @Override
    public void onStockSelected(String code) {
        StockSearchDialog dialog = new StockSearchDialog(getContext(), new StockSearchDialog.StockSearchListener() {
            @Override
            public void onItemSelected(int queryType, String searchPrefix, StockSearchDialog.StockSearchResult result, STKItem item) {
                STKItem oldItem = FuturesSpeedOrderFragment.this.getCurrentItem();
                fullMarketProduct = isFullMarketProduct(searchPrefix, BestFive.TYPE_FUTURES);
                // Dual-session products are keyed with a leading "*", so code ABC becomes *ABC.
                // The prefix has to be in place before the equality test below, or the same
                // contract would look new.
                if (fullMarketProduct) {
                    item.code = "*" + item.code;
                }
                if (oldItem == null || !oldItem.code.equals(item.code)) {
                    if (oldItem != null) {
                        // Drop the old subscription before subscribing, so only one contract
                        // streams at a time.
                        unsubscribeStock(oldItem.code);
                    }
                    searchResult = result;
                    orderInfo.month = result.contractMonth;
                    SpeedOrderHelper.currentCommodityId = searchPrefix;
                    commodityId = searchPrefix;
                    productName = searchResult.name;
                    subscribeStock(item.code);
                    return;
                }
                resumePush();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setSelectedResult(this.searchResult);
        dialog.show();
    }

    /**
     * Reads FODATA as [commodity id, contract month] and builds the stock code from it. It also
     * seeds searchResult, so the dialog starts on this contract. It returns the array, which is
     * null when the argument is absent, and then nothing is set.
     */
    @Override
    protected String[] parseBundleArgs(Bundle args) {
        this.foData = args.getStringArray("FODATA");
        if (this.foData != null) {
            commodityId = this.foData[0];
            stockCode = StockCodeUtility.buildStockCode(commodityId, this.foData[1]);
            // The startsWith check keeps the "*" from being added twice when the built code
            // already has it.
            if (isFullMarketProduct(commodityId, BestFive.TYPE_FUTURES) && !stockCode.startsWith("*")) {
                stockCode = "*" + stockCode;
            }
            this.searchResult = new StockSearchDialog.StockSearchResult();
            this.searchResult.stockCode = stockCode;
            this.searchResult.commodityId = commodityId;
            this.searchResult.contractMonth = this.foData[1];
            this.searchResult.monthText = StockCodeUtility.formatMonth(this.foData[1]);
            this.orderInfo.month = this.foData[1];
        }
        return this.foData;
    }

    /**
     * Position snapshot for the current contract. Futures carry no strike or call/put, and the
     * session is fixed at "0". The month falls back to empty when no contract was ever chosen.
     */
    @Override
    protected SpeedOrderItem createPositionState(STKItem item) {
        SpeedOrderItem orderItem = new SpeedOrderItem();
        orderItem.productCode = getAccountType();
        if (this.searchResult != null) {
            orderItem.month = this.searchResult.contractMonth;
        } else {
            TradeUtility.getInstance().findCommodity(item.code);
            orderItem.month = "";
        }
        orderItem.strikePrice = "";
        orderItem.callPut = "";
        orderItem.sessionType = "0";
        return orderItem;
    }

    @Override
    protected String getStockCodeSource() {
        return this.stockCode;
    }

    @Override
    protected String getAccountType() {
        return this.commodityId;
    }

    @Override
    protected SpeedOrderPanel createBottomInfoView() {
        return new SpeedOrderKeypad(getContext());
    }

    @Override
    protected void subscribeStock(String code) {
        subscribeItem(code);
    }

    /**
     * Loads the command list and seeds the default position type and condition before any order
     * can be built. An absent property yields a one-element array holding an empty string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = com.drateto.securities.object.Message.getInstance();
        foCommands = this.configProperties.getProperty("SPEEDORDER_FO_COMMAND", "").split(",");

        refreshUserInfo();
    }

    /**
     * A panel left open would still be anchored to views of the destroyed layout, so it is
     * dismissed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.popupPanel != null && this.popupPanel.isShowing()) {
            this.popupPanel.dismiss();
        }
    }

    /**
     * Takes the first futures position type from TPParameters and pairs it with the value mapped
     * to it. It also resets the condition to ROD.
     */
    @Override
    protected void refreshUserInfo() {
        Map<String, String> bigToSmallMapFo = TPParameters.getInstance().getFuturesPositionTypeMap();
        String firstBigBuyAccountInList = TPParameters.getInstance().getFuturesPositionTypes()[0];
        String checkBsType = (String) bigToSmallMapFo.get(firstBigBuyAccountInList);
        selectedTradeType = new FOOrderExecutor.PositionType(firstBigBuyAccountInList, checkBsType, 0);
        orderCondition = FOOrderExecutor.Condition.ROD;
    }

    /**
     * Validates, then hands off to confirmOrder. Sides 2 and 4 are batch orders, whose quantity is
     * the cancelable amount at that price, or across all prices when the price is null. A single
     * order's typed quantity is checked against the market maximum, where 0 means no limit: max 10
     * with 15 typed shows the error and returns false. A non-numeric quantity makes parseInt
     * throw, and the catch turns that into false.
     */
    @Override
    public boolean submitOrder(STKItem item, Price currentPrice, int orderSideType) {
        boolean isBatchOrder = false;
        try {
            if (item == null) {
                ConfirmDialogHelper.show(getActivity(), "請選擇商品");
                return false;
            } else if (this.isOrderLocked()) {
                return false;
            } else {
                if (!checkCertificate()) {
                    return false;
                }
                String side;
                int maxQuantity;

                if (((orderSideType == 4) || (orderSideType == 2))) {
                    isBatchOrder = true;
                }
                maxQuantity = getMaxOrderCount(SpeedOrderMarket.TW_FUTURES);
                int orderQty = Integer.parseInt(getOrderCountText());
                if (((orderSideType == 1) || (orderSideType == 2))) {
                    side = "B";
                } else {
                    side = "S";
                }
                this.orderInfo.side = side;
                this.orderInfo.sessionType = this.sessionType;
                if (isBatchOrder) {
                    orderQty = currentPrice != null ? currentPrice.getCancelableQuantity(side) : speedOrderHelper.getAllPriceSummary().getCancelableQuantity(this.orderInfo.side);
                } else if (maxQuantity != 0 && orderQty > maxQuantity) {
                    ConfirmDialogHelper.show(getActivity(),
                            ACCInfo.getInstance().getMessage("SPEEDORDER_ERROR_OVER_MAX_TOTAL_COUNTS", String.valueOf(maxQuantity)));
                    return false;
                }
                confirmOrder(item, currentPrice, orderSideType, orderQty, isBatchOrder);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For a single order, a market-style price row (label M or N) always sends IOC, whatever the
     * spinner says.
     */
    private FOOrderExecutor.Condition resolveCondition(Price currentPrice) {
        FOOrderExecutor.Condition condition = this.orderCondition;
        if (isMarketOrder(currentPrice)) {
            condition = FOOrderExecutor.Condition.IOC;
        }
        return condition;
    }

    /**
     * A null price counts as not a market order, so a batch built without a price row keeps the
     * chosen condition.
     */
    private boolean isMarketOrder(Price currentPrice) {
        if (currentPrice == null || (!currentPrice.priceLabel.equals("M") && !currentPrice.priceLabel.equals("N"))) {
            return false;
        }
        return true;
    }

    /**
     * Two layouts. A batch, or a call without a price, gives a one-line summary of name, side,
     * price label, count of live orders and cancelable quantity. A single order gives a multi-line
     * form with account, product, month, side, condition, position type, price and quantity.
     */
    @Override
    protected String buildOrderMessage(STKItem item, Price price, int orderSideType, int qtyToSubmit, boolean isBatchOrder) {
        StringBuffer sb = new StringBuffer();
        if (price == null || isBatchOrder) {
            String side;
            String operation;
            int count;
            // Here only side 2 reads as buy; every other value is shown as sell.
            if (orderSideType == 2) {
                operation = "買進";
            } else {
                operation = "賣出";
            }
            if (orderSideType == 2) {
                side = "B";
            } else {
                side = "S";
            }
            sb.append(item.name);
            sb.append("　");
            sb.append(operation);
            sb.append("　");
            if (price != null) {
                sb.append(price.priceLabel);
                sb.append("\n");
                count = price.getOrderCount(side);
            } else {
                // With no price row, the count is the number of comma entries: quantities "3,2,5"
                // give 3.
                count = speedOrderHelper.getOrderQuantities(side).split(",").length;
            }
            sb.append("有效筆數");
            sb.append(count);
            sb.append("　");
            sb.append("可刪口數");
            sb.append(qtyToSubmit);
        } else {
            sb.append("帳號：").append(getAccountDisplayName()).append("\r\n");
            sb.append("商品：").append(this.productName).append("\r\n");
            sb.append("月份：").append(this.orderInfo.month).append("\r\n");
            sb.append("買賣：").append(getSideText(orderSideType, isBatchOrder)).append("\r\n");
            sb.append("條件：").append(resolveCondition(price).name()).append("\r\n");
            sb.append("倉別：").append(this.selectedTradeType.label).append("\r\n");
            sb.append("價格：").append(price.displayPrice).append("\r\n");
            sb.append("數量：").append(qtyToSubmit).append("口").append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Sides 1 and 2 read as buy, all others as sell. Batch orders wrap the side in the cancel
     * label.
     */
    protected String getSideText(int orderSideType, boolean isBatchOrder) {
        String sideText = orderSideType == 1 || orderSideType == 2 ? "買" : "賣";
        if (isBatchOrder) {
            return "刪單(" + sideText + ")";
        }
        return sideText;
    }

    @Override
    public SpeedOrderMarket getMarketType() {
        return SpeedOrderMarket.TW_FUTURES;
    }

    /**
     * Only active messages without an extraCode apply here; TextUtils.isEmpty treats null and ""
     * alike.
     */
    @Override
    protected boolean matchesActiveMessage(ActiveMessage message) {
        return TextUtils.isEmpty(message.detail.extraCode);
    }

    /**
     * Hotkey 1 sends the unclosed-position query for the current contract's month. It needs a
     * selected contract, and it will not start while another query is out.
     */
    @Override
    protected void setupHotkey1(View hotkey) {
        ((TextView) hotkey).setText(messages.getMessage("SPEEDORDER_FUTURES_HOTKEY1_TITLE", "未平倉查詢"));
        hotkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FuturesSpeedOrderFragment.this.getCurrentItem() == null) {
                    FuturesSpeedOrderFragment.this.messageHandler.sendMessage(FuturesSpeedOrderFragment.this.messageHandler.obtainMessage(23, "SPEEDORDER_EMPTY_CODE"));
                } else if (querying) {
                    ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
                } else {
                    // Set before sending; messageHandler or the timeout clears it, and until then
                    // every hotkey is refused.
                    querying = true;

                    UserDetailInfo detail = FuturesSpeedOrderFragment.this.accountDetails.get(accountIndex);
                    long timestamp = NetworkManager.peekInstance().getTimeoutMillis();

                    //查詢參數
                    String accountType = FuturesSpeedOrderFragment.this.getAccountType();
                    TradeInfo tradeInfo = new TradeInfo();
                    tradeInfo.setContractMonth(orderInfo.month); //契約月
                    tradeInfo.setStrikePrice("");
                    tradeInfo.setCallPut("");

                    // Futures send empty strike and call/put. The network manager's timeout value
                    // goes in as the timestamp argument.
                    String command = OrderQueryBuilder.buildUnclosedPositionQuery(detail.getBid(), detail.getAccount(), timestamp, accountType, userInfo, tradeInfo);
                    String teleGramData = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detail.getBid(), detail.getAccount(), "Y", command);
                    pendingQuery = PushSender.getInstance()
                            .send("TP", (byte) 3, accInfo.getTPProdID(), teleGramData, FuturesSpeedOrderFragment.this.getQueryCallback());
                }
            }
        });
        ((TextView) hotkey).setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(DrawableIds.ic_speedorder_unclose_position), null, null, null);
    }

    /**
     * Hotkey 2 sends the equity query. Unlike the others, it runs without a contract, and then it
     * uses session "0".
     */
    @Override
    protected void setupHotkey2(View hotkey) {
        ((TextView) hotkey).setText(messages.getMessage("SPEEDORDER_FUTURES_HOTKEY2_TITLE", "權益數"));
        hotkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querying) {
                    ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
                } else {
                    querying = true;
                    if (FuturesSpeedOrderFragment.this.getCurrentItem() == null || !fullMarketProduct) {
                        sendEquityQuery("0");
                    } else {
                        // A dual-session product first asks for its trade time, then picks the
                        // session flag for the equity query.
                        queryTradeTime(getCurrentItem(), commodityId, "03", new TelegramCallback() {
                            @Override
                            public void callback(Response response) {
                                // Replies that arrive after destruction are ignored.
                                if (!destroyed) {
                                    if (!response.isSuccess() || TextUtils.isEmpty("")) {
                                        sendEquityQuery("0");
                                    } else {
                                        tradeSessionInfo = "".split(",");
                                        if (tradeMarket) {
                                            sendEquityQuery(tradeSessionInfo[1].equals("P") ? "1" : "0");
                                        } else {
                                            sendEquityQuery("0");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void callbackTimeout() {
                                ToastUtil.show(activity, "無法查詢商品盤別，預設使用一般單!");
                                sendEquityQuery("0");
                            }
                        });
                    }
                }
            }
        });
        ((TextView) hotkey).setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(DrawableIds.ic_speedorder_equity_numbers), null, null, null);
    }

    /**
     * Hotkey 3 sends the offset query, built the same way as hotkey 1 but with buildOffsetQuery.
     */
    @Override
    protected void setupHotkey3(View hotkey) {
        ((TextView) hotkey).setText(messages.getMessage("SPEEDORDER_FUTURES_HOTKEY3_TITLE", "沖銷查詢"));
        hotkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FuturesSpeedOrderFragment.this.getCurrentItem() == null) {
                    FuturesSpeedOrderFragment.this.messageHandler.sendMessage(FuturesSpeedOrderFragment.this.messageHandler.obtainMessage(23, "SPEEDORDER_EMPTY_CODE"));
                } else if (querying) {
                    ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
                } else {
                    querying = true;

                    UserDetailInfo detail = FuturesSpeedOrderFragment.this.accountDetails.get(accountIndex);
                    long timestamp = NetworkManager.peekInstance().getTimeoutMillis();

                    //查詢參數
                    String accountType = FuturesSpeedOrderFragment.this.getAccountType();
                    TradeInfo tradeInfo = new TradeInfo();
                    tradeInfo.setContractMonth(orderInfo.month); //契約月
                    tradeInfo.setStrikePrice("");
                    tradeInfo.setCallPut("");

                    String command = OrderQueryBuilder.buildOffsetQuery(detail.getBid(), detail.getAccount(), timestamp, accountType, userInfo, tradeInfo);
                    String teleGramData = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detail.getBid(), detail.getAccount(), "Y", command);
                    pendingQuery = PushSender.getInstance()
                            .send("TP", (byte) 3, accInfo.getTPProdID(), teleGramData, FuturesSpeedOrderFragment.this.getQueryCallback());
                }
            }
        });
        ((TextView) hotkey).setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(DrawableIds.ic_speedorder_offset), null, null, null);
    }

    /**
     * Hook for subclasses to drop a reply before it is parsed; here every reply is processed.
     */
    protected boolean isCallbackIgnored(Response response) {
        return false;
    }

    /**
     * Routes text through message code 23. The handler looks it up as a message key, falling back
     * to the text itself, and this also clears querying.
     */
    public void showErrorMessage(String message) {

        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(23, message));

    }

    /**
     * Fills a popup under hotkey 1 with at most two position rows. Items past the second are not
     * shown, and an empty reply shows a blank panel.
     */
    protected void showUnclosedPositions(SpeedOrderResponse speedOrderResponses) {
        if (!isAdded() || this.destroyed) {
            return;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        // Width leaves a 50-pixel margin: a 1080-pixel display gives 1030.
        int screenWidth = dm.widthPixels - 50;

        if (this.popupPanel != null && this.popupShown) {
            this.popupPanel.dismiss();
        }

        View popupView = LayoutInflater.from(getContext())
                .inflate(LayoutRes.speedorder_accounts_fo_function1, null);
        popupView.findViewById(ViewIds.more)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAccount(foCommands, 0);
                    }
                });

        View hotkeySection = mainView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section);
        hotKey1Label = (TextView) hotkeySection.findViewById(ViewIds.speedorder_top_hotkey1);

        TextView r1c2 = popupView.findViewById(ViewIds.tetxview_r1c2);
        TextView r1c3 = popupView.findViewById(ViewIds.tetxview_r1c3);
        TextView r1c4 = popupView.findViewById(ViewIds.tetxview_r1c4);
        TextView r1c5 = popupView.findViewById(ViewIds.tetxview_r1c5);
        TextView r2c2 = popupView.findViewById(ViewIds.tetxview_r2c2);
        TextView r2c3 = popupView.findViewById(ViewIds.tetxview_r2c3);
        TextView r2c4 = popupView.findViewById(ViewIds.tetxview_r2c4);
        TextView r2c5 = popupView.findViewById(ViewIds.tetxview_r2c5);

        r1c5.setTextColor(activity.getResources().getColor(ColorIds.white));
        r2c5.setTextColor(activity.getResources().getColor(ColorIds.white));

        if (speedOrderResponses.getCount() > 0) {
            FOUnclosedPositionsResponse unclosedPositionsResponse = (FOUnclosedPositionsResponse) speedOrderResponses.getItem(0);
            r1c2.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse.title));
            r1c3.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse.openQuantity));
            r1c4.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse.averagePrice));
            r1c5.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse.floatingProfit));
            speedOrderHelper.applyProfitColor(r1c5, unclosedPositionsResponse.floatingProfit);

            if (speedOrderResponses.getCount() > 1) {
                FOUnclosedPositionsResponse unclosedPositionsResponse2 = (FOUnclosedPositionsResponse) speedOrderResponses.getItem(1);
                r2c2.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse2.title));
                r2c3.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse2.openQuantity));
                r2c4.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse2.averagePrice));
                r2c5.setText(speedOrderHelper.formatNumber(unclosedPositionsResponse2.floatingProfit));
                speedOrderHelper.applyProfitColor(r2c5, unclosedPositionsResponse2.floatingProfit);
            }
        }

        this.popupPanel = showPopupWindow(popupView, hotKey1Label, screenWidth, -2);
    }

    /**
     * Popup under hotkey 2 showing currency, equity and the three margin figures from the first
     * reply item only.
     */
    protected void showEquityPanel(SpeedOrderResponse equityResponses) {
        if (!isAdded() || this.destroyed) {
            return;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        int screenWidth = dm.widthPixels - 50;

        if (this.popupPanel != null && this.popupShown) {
            this.popupPanel.dismiss();
        }

        View popupView = LayoutInflater.from(getContext())
                .inflate(LayoutRes.speedorder_accounts_fo_function2, null);
        popupView.findViewById(ViewIds.more)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAccount(foCommands, 1);
                    }
                });

        View hotkeySection = mainView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section);
        hotKey2Label = (TextView) hotkeySection.findViewById(ViewIds.speedorder_top_hotkey2);

        if (equityResponses.getCount() > 0) {
            TextView r1c1_1 = popupView.findViewById(ViewIds.tetxview_r1c1_1);
            TextView r1c1_2 = popupView.findViewById(ViewIds.tetxview_r1c1_2);
            TextView r1c2 = popupView.findViewById(ViewIds.tetxview_r1c2);
            TextView r1c3 = popupView.findViewById(ViewIds.tetxview_r1c3);
            TextView r1c4 = popupView.findViewById(ViewIds.tetxview_r1c4);
            TextView r1c5 = popupView.findViewById(ViewIds.tetxview_r1c5);

            FOEquityResponse res = (FOEquityResponse) equityResponses.getItem(0);
            r1c1_1.setText(speedOrderHelper.formatText(res.currency));
            r1c1_2.setText(speedOrderHelper.formatText(res.getCurrencyName()));
            r1c2.setText(speedOrderHelper.formatNumber(res.equity));
            r1c3.setText(speedOrderHelper.formatNumber(res.availableMargin));
            r1c4.setText(speedOrderHelper.formatNumber(res.originalMargin));
            r1c5.setText(speedOrderHelper.formatNumber(res.maintenanceMargin));
        }

        this.popupPanel = showPopupWindow(popupView, hotKey2Label, screenWidth, -2);
    }

    /**
     * Every panel goes through here, so popupShown is true once any panel has been shown.
     */
    protected PopupPanel showPopupWindow(View popupView, View targetView, int width, int height) {
        PopupPanel popup1 = createPopupPanel(activity, popupView, targetView, width, height);
        this.popupShown = true;
        return popup1;
    }

    /**
     * Builds the condition area. The trade-type spinner replaces selectedTradeType. The order-type
     * spinner maps positions 0, 1 and 2 to ROD, IOC and FOK, and any other position leaves the
     * condition unchanged.
     */
    @Override
    protected View createConditionView() {
        this.tradeTypeView = new TradeTypeView(getContext(), this.speedOrderHelper);
        this.tradeTypeView.setOnTradeTypeSelectListener(new TradeTypeView.OnTradeTypeSelectListener() {
            @Override
            public void onTradeTypeSelected(AdapterView<?> adapterView, View view, int position, long id, FOOrderExecutor.PositionType accountBSType) {
                FuturesSpeedOrderFragment.this.selectedTradeType = accountBSType;
            }
        });
        this.tradeTypeView.setOnOrderTypeSelectListener(new TradeTypeView.OnOrderTypeSelectListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        FuturesSpeedOrderFragment.this.orderCondition = FOOrderExecutor.Condition.ROD;
                        return;
                    case 1:
                        FuturesSpeedOrderFragment.this.orderCondition = FOOrderExecutor.Condition.IOC;
                        return;
                    case 2:
                        FuturesSpeedOrderFragment.this.orderCondition = FOOrderExecutor.Condition.FOK;
                        return;
                    default:
                        return;
                }
            }
        });
        return this.tradeTypeView;
    }

    /**
     * Popup under hotkey 3 with totals summed over every offset record. Blank fields count as
     * zero, and BigDecimal keeps the sums exact. For example, quantities "2", "" and "3" total 5,
     * and profits "100", "-40" and "" total 60.
     */
    protected void showOffsetPanel(SpeedOrderResponse offsetResponses) {
        if (!isAdded() || this.destroyed) {
            return;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        int screenWidth = dm.widthPixels - 50;

        if (this.popupPanel != null && this.popupShown) {
            this.popupPanel.dismiss();
        }

        View popupView = LayoutInflater.from(getContext())
                .inflate(LayoutRes.speedorder_accounts_fo_function3, null);
        popupView.findViewById(ViewIds.more)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAccount(foCommands, 2);
                    }
                });

        View hotkeySection = mainView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section);
        hotKey3Label = (TextView) hotkeySection.findViewById(ViewIds.speedorder_top_hotkey3);

        TextView r1c1 = popupView.findViewById(ViewIds.tetxview_r1c1);
        TextView r1c2 = popupView.findViewById(ViewIds.tetxview_r1c2);
        TextView r1c3 = popupView.findViewById(ViewIds.tetxview_r1c3);

        int offsetResponseCount = offsetResponses.getCount();
        if (offsetResponseCount > 0) {
            BigDecimal totalQuantity = new BigDecimal("0");
            BigDecimal totalProfitLoss = new BigDecimal("0");
            BigDecimal totalNetProfitLoss = new BigDecimal("0");
            for (int i = 0; i < offsetResponseCount; i++) {
                FOOffsetResponse offsetResponseObj = (FOOffsetResponse) offsetResponses.getItem(i);
                String quantity;
                String profitLoss;
                String netProfitLoss;
                if (TextUtils.isEmpty(offsetResponseObj.quantity)) {
                    quantity = "0";
                } else {
                    quantity = offsetResponseObj.quantity;
                }
                if (TextUtils.isEmpty(offsetResponseObj.profitLoss)) {
                    profitLoss = "0";
                } else {
                    profitLoss = offsetResponseObj.profitLoss;
                }
                if (TextUtils.isEmpty(offsetResponseObj.netProfitLoss)) {
                    netProfitLoss = "0";
                } else {
                    netProfitLoss = offsetResponseObj.netProfitLoss;
                }
                totalQuantity = totalQuantity.add(new BigDecimal(quantity));
                totalProfitLoss = totalProfitLoss.add(new BigDecimal(profitLoss));
                totalNetProfitLoss = totalNetProfitLoss.add(new BigDecimal(netProfitLoss));
            }
            r1c1.setText(totalQuantity.toPlainString());
            r1c2.setText(speedOrderHelper.formatNumber(totalProfitLoss.toPlainString()));
            speedOrderHelper.applyProfitColor(r1c2, totalProfitLoss.toPlainString());
            r1c3.setText(speedOrderHelper.formatNumber(totalNetProfitLoss.toPlainString()));
            speedOrderHelper.applyProfitColor(r1c3, totalNetProfitLoss.toPlainString());
        }

        this.popupPanel = showPopupWindow(popupView, hotKey3Label, screenWidth, -2);
    }

    /**
     * Shared reply handler for all account queries. A parsed success is posted to messageHandler
     * by function id: unclosed positions as 1, equity as 2, offsets as 3. A parse-level failure or
     * a transport failure becomes an error dialog.
     */
    protected TelegramCallback queryCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            if (!destroyed) {
                TPTelegramData tData;
                String unclosedPositionsQueryFunctionCode = "F3083";
                String equityQueryFunctionCode = "F3087";
                String offsetRecordQueryFunctionCode = "F3184";
                if (isCallbackIgnored(response)) {
                    return;
                }
                if (response.isSuccess()) {
                    tData = TelegramDataParser.parse(activity, response);
                    String funcID = tData.funcID;
                    SpeedOrderResponse wTmsgParserItem = tData.wTmsgParserItem;
                    if (wTmsgParserItem.isSuccess()) {
                        if (funcID.equals(unclosedPositionsQueryFunctionCode)) {
                            FuturesSpeedOrderFragment.this.messageHandler.sendMessage(FuturesSpeedOrderFragment.this.messageHandler.obtainMessage(1, wTmsgParserItem));
                        } else if (funcID.equals(equityQueryFunctionCode)) {
                            FuturesSpeedOrderFragment.this.messageHandler.sendMessage(FuturesSpeedOrderFragment.this.messageHandler.obtainMessage(2, wTmsgParserItem));
                        } else if (funcID.equals(offsetRecordQueryFunctionCode)) {
                            FuturesSpeedOrderFragment.this.messageHandler.sendMessage(FuturesSpeedOrderFragment.this.messageHandler.obtainMessage(3, wTmsgParserItem));
                        }
                        return;
                    }
                    showErrorMessage("(" + wTmsgParserItem.errorCode + ")" + wTmsgParserItem.errorMessage);
                    return;
                }
                // Transport failures show the error code and status in parentheses, followed by
                // the response message.
                String connectionErrorF2 = "(" + response.errorCode + "," + response.status + ")" + response.message;
                showErrorMessage(connectionErrorF2);
            }
        }

        // A timeout releases the query lock directly, because no message reaches the handler.
        @Override
        public void callbackTimeout() {
            querying = false;
            ToastUtil.show(activity, "查詢帳務功能逾時");
        }
    };
    /**
     * Runs each result on the handler's looper, where the panels are built. Clearing querying
     * first unlocks the hotkeys even when the fragment is no longer attached.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            querying = false;
            if (isAdded() && !destroyed) {

                switch (msg.what) {
                    default:
                        return;
                    case 1:
                        FuturesSpeedOrderFragment.this.showUnclosedPositions((SpeedOrderResponse) msg.obj);
                        return;
                    case 2:
                        FuturesSpeedOrderFragment.this.showEquityPanel((SpeedOrderResponse) msg.obj);
                        return;
                    case 3:
                        FuturesSpeedOrderFragment.this.showOffsetPanel((SpeedOrderResponse) msg.obj);
                        return;
                    // Code 23 carries either a message key or ready text, and the lookup falls
                    // back to the text itself.
                    case 23:
                        DialogFactory.createMessageDialog(activity, messages.getMessage((String) msg.obj,
                                (String) msg.obj)).show();
                        return;
                }
            }

        }
    };
    /**
     * Sends the equity query with the given session flag. The reply goes through the same callback
     * as the hotkey queries.
     */
    protected void sendEquityQuery(String searchTpye) {
        UserDetailInfo detail = accountDetails.get(accountIndex);
        long timestamp = NetworkManager.peekInstance().getTimeoutMillis();
        String command = OrderQueryBuilder.buildEquityQuery(detail.getBid(), detail.getAccount(), timestamp, searchTpye, userInfo);
        String teleGramData = TelegramBuilder.buildTelegram(userInfo.getAccountId(), detail.getBid(), detail.getAccount(), "Y", command);
        PushSender.getInstance().send("TP", (byte) 3, accInfo.getTPProdID(), teleGramData, FuturesSpeedOrderFragment.this.getQueryCallback());
    }

    /**
     * Subclasses can override this to route all query replies elsewhere.
     */
    protected TelegramCallback getQueryCallback() {
        return this.queryCallback;
    }

}
