/*
 * Drives the overseas-futures speed-order screen: it reads the quote code from the launch
 * arguments, lets the user pick a contract through a search dialog, builds cancel or order
 * confirmation text, and turns a confirmed order into an order request carrying the contract, the
 * side and the chosen price type. Three hotkeys send account queries (open positions, equity,
 * offsets) through PushSender. Their replies come back through one shared callback that maps the
 * function ID to a message code and posts it to uiHandler, which fills a popup panel. The querying
 * flag lets only one query run at a time, and every uiHandler message or a timeout clears it.
 */
package com.drateto.trade.speedorder.futures;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.ActiveMessage;
import com.drateto.securities.object.SecuritiesQuery;
import com.drateto.securities.object.OrderQueryBuilder;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.object.AccountRegistry;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.tpparser.speedorder.SpeedOrderResponse;
import com.drateto.securities.tpparser.speedorder.equity.EquityItem;
import com.drateto.securities.tpparser.speedorder.offset.OffsetItem;
import com.drateto.securities.tpparser.speedorder.position.OpenPositionItem;
import com.drateto.telegram.PushSender;
import com.drateto.trade.account.TelegramDataParser;
import com.drateto.trade.speedorder.SpeedOrderBaseFragment;
import com.drateto.trade.speedorder.model.Price;
import com.drateto.trade.speedorder.model.SpeedOrderPanel;
import com.drateto.trade.speedorder.order.executor.SpeedOrderRequest;
import com.drateto.trade.speedorder.order.executor.ext.OSFOrderExtInfo;
import com.drateto.trade.speedorder.item.SpeedOrderItem;
import com.drateto.trade.speedorder.widget.OrderConditionView;
import com.drateto.trade.speedorder.widget.OsfPriceBoardView;
import com.drateto.trade.speedorder.widget.search.SpeedOrderSearchDialog;
import com.drateto.trade.trade.SpeedOrderMarket;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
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

/**
 * Speed-order screen for the overseas-futures market, filling in the base fragment's hooks for
 * arguments, confirmation text, order building, hotkeys and contract search.
 */
public class OverseasFuturesSpeedOrderFragment extends SpeedOrderBaseFragment {
    // for search
    private SpeedOrderSearchDialog.SearchParams selectedContract;
    /**
     * Commodity entry picked in the search dialog; its name goes into the confirmation text and
     * the entry itself into every order request.
     */
    private AccountRegistry.AccountEntry commodityInfo;
    /**
     * Search result item from the last dialog confirm; it goes into the order request and is used
     * to preselect the dialog's list when it opens again.
     */
    private SpeedOrderSearchDialog.ItemInfo contractSearchResult;

    private String symbolCode; // selectedContract.symbol
    private String exchange; // selectedContract.exchange
    private String productCode; // commodityInfo.code
    private String deliveryMonth; // the picked item code's last 6 characters (YYYYMM)
    /**
     * Price type text taken from the condition view's adapter when the user picks one; it is null
     * until a pick and after refreshUserInfo, and it feeds the confirmation text and the
     * extension's priceType.
     */
    private String orderCategory;

    /**
     * Entries of the SPEEDORDER_OSF_COMMAND property split on commas; each hotkey panel's more
     * button passes them to switchAccount.
     */
    protected String[] commandList;

    /**
     * Message catalogue singleton, set in onCreate; the hotkey titles fall back to built-in
     * defaults when a key is missing.
     */
    com.drateto.securities.object.Message messages;

    /**
     * Query singleton used for the ELIST query in setupPanelData and passed to the search dialog.
     */
    SecuritiesQuery eListManager;

    /**
     * Condition view built in createConditionView; its checked state becomes the extension's
     * conditionFlag.
     */
    OrderConditionView orderPriceTypeView;

    /** EODATA of the arguments; [8] is the quote code. */
    protected String[] eoData;
    /** An account query (hotkeys) is out; its reply clears it. */
    protected boolean querying;
    /**
     * Return value of the last PushSender.send call for a hotkey query.
     */
    protected int requestId;

    /**
     * Fixed account slot this market uses in the base fragment.
     */
    @Override
    public int getAccountIndexForMarket() {
        return 3;
    }

    /** Back to the order defaults: the price type is the condition view's next pick. */
    @Override
    protected void refreshUserInfo() {
        orderCategory = null;
    }

    /**
     * Clears the previous arguments first, so a bundle without EODATA leaves eoData null and
     * stockCode unchanged; when the array is present it needs at least nine entries.
     */
    @Override
    protected String[] parseBundleArgs(Bundle bundle) {
        eoData = null;
        eoData = bundle.getStringArray("EODATA");
        if (eoData != null) {
            // [8] is stockCode
            stockCode = eoData[8];
        }
        return eoData;
    }

    @Override
    protected String getStockCodeSource() {
        return this.stockCode;
    }

    /**
     * Builds the confirmation text. total 2 and 4 arrive with isMarketOrder set and take the
     * cancel branch, as does a null price; total 2 reads the B summary counts and any other total
     * reads S.
     */
    @Override
    protected String buildOrderMessage(STKItem index, Price price, int total, int count, boolean isMarketOrder) {
        StringBuffer stringBuffer = new StringBuffer();
        boolean isDeleteOrder = price == null || isMarketOrder; // 是否刪單
        if (isDeleteOrder) {
            String postionFlag = total == 2 ? "買進" : "賣出";
            String key = total == 2 ? "B" : "S";
            String name = index.name;
            // Valid and pending counts come from the helper's summary over all prices for the
            // chosen side.
            int activeOrderQty = speedOrderHelper.getAllPriceSummary().getValidCount(key);
            int removableOrderQty = speedOrderHelper.getAllPriceSummary().getPendingCount(key);
            stringBuffer.append(name).append("　");

            stringBuffer.append(postionFlag).append("　");
            if (price == null) {
                stringBuffer.append("可刪口數").append("　").append(activeOrderQty);
            } else {
                // With a price, the cancellable count is valid minus pending: 5 valid and 2
                // pending shows 3.
                stringBuffer.append(price.displayPrice).append("　").append("\n")
                        .append("有效筆數").append(activeOrderQty).append("　")
                        .append("可刪口數").append(activeOrderQty - removableOrderQty);
            }
            return stringBuffer.toString();

        } else {

            // Order branch: price is not null here, because a null price always takes the cancel
            // branch above.
            stringBuffer.append("確認下列下單資料：").append("\r\n");
            stringBuffer.append("帳　號：").append(getAccountDisplayName()).append("\r\n");
            stringBuffer.append("交易所：").append(exchange).append("\r\n");
            stringBuffer.append("商　品：").append(commodityInfo.name).append("\r\n");
            stringBuffer.append("履約月：").append(deliveryMonth).append("\r\n");
            stringBuffer.append(buildBuySellLabel(total, isMarketOrder)).append("\r\n");
            stringBuffer.append("類別：").append(orderCategory).append("\r\n");
            stringBuffer.append("價格：").append(price.displayPrice).append("\r\n");
            stringBuffer.append("數量：").append(count).append("口").append("\r\n");
            return stringBuffer.toString();
        }
    }

    @Override
    public SpeedOrderMarket getMarketType() {
        return SpeedOrderMarket.OVERSEAS_FUTURES;
    }

    /**
     * Drops the last six characters of the quote code, the same split onStockSelected uses to take
     * the delivery month: "XYZ123456" gives "XYZ".
     */
    @Override
    protected String getAccountType() {
        return stockCode.substring(0, stockCode.length() - 6);
    }

    /**
     * Open-position hotkey: it needs a current item, and otherwise shows the empty-code message
     * through uiHandler code 8.
     */
    @Override
    protected void setupHotkey1(View view) {
        TextView tv = (TextView) view;
        tv.setText(messages.getMessageOrDefault("SPEEDORDER_OSF_HOTKEY1_TITLE", "未平倉查詢"));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(getCurrentItem() != null){
                    // The flag is set before the send and cleared by any uiHandler message or by
                    // callbackTimeout, so a second tap while a reply is pending only shows a
                    // toast.
                    if (querying) {
                        ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
                        return;
                    }
                    
                    querying = true;
                    
                    UserDetailInfo accountInfo = (UserDetailInfo) accountDetails.get(accountIndex);
                    
                    // NetworkManager's timeout value is passed as the query's index argument, and
                    // the exchange comes from the current item's I_1 tag.
                    long indexIDForOrder = NetworkManager.peekInstance().getTimeoutMillis();
                    String exchangeStr = getCurrentItem().specialTag.getString("I_1"); 

                    String order = OrderQueryBuilder.buildOpenPositionQuery(accountInfo.getBid(), 
                        accountInfo.getAccount(), indexIDForOrder, exchangeStr, deliveryMonth, userInfo);

                    String telegramData = TelegramBuilder.buildTelegram(userInfo.getAccountId(), 
                        accountInfo.getBid(), accountInfo.getAccount(),
                        "Y", order);


                    // The reply arrives in telegramCallback, which posts code 1 for an E3083
                    // function ID.
                    requestId = PushSender.getInstance()
                        .send("TP", (byte) 3, accInfo.getTPProdID(),
                                telegramData, getTelegramCallback());
                } else {
                    uiHandler.sendMessage(
                            uiHandler.obtainMessage(8, com.drateto.securities.object.Message.getInstance().getMessage("SPEEDORDER_EMPTY_CODE")));
                }
            }
        });

        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(DrawableIds.ic_speedorder_unclose_position), null, null, null);
    }

    /**
     * Equity hotkey: unlike the other two it needs no current item, because the query takes only
     * the branch, the account and the user info.
     */
    @Override
    protected void setupHotkey2(View view) {
        TextView tv = (TextView) view;
        tv.setText(messages.getMessageOrDefault("SPEEDORDER_OSF_HOTKEY2_TITLE", "權益數"));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (querying) {
                    ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
                    return;
                }

                querying = true;

                UserDetailInfo accountInfo = (UserDetailInfo) accountDetails.get(accountIndex);

                long indexIDForOrder = NetworkManager.peekInstance().getTimeoutMillis();

                String order = OrderQueryBuilder.buildEquityQuery(accountInfo.getBid(),
                        accountInfo.getAccount(), indexIDForOrder, userInfo);

                String telegramData = TelegramBuilder.buildTelegram(userInfo.getAccountId(),
                        accountInfo.getBid(), accountInfo.getAccount(),
                        "Y", order);


                requestId = PushSender.getInstance()
                        .send("TP", (byte) 3, accInfo.getTPProdID(),
                                telegramData, getTelegramCallback());

            }
        });

        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(DrawableIds.ic_speedorder_equity_numbers), null, null, null);
    }

    /**
     * Offset hotkey: it checks for a current item before the querying flag, so a missing item
     * never sets the flag.
     */
    @Override
    protected void setupHotkey3(View view) {
        TextView tv = (TextView) view;
        tv.setText(messages.getMessageOrDefault("SPEEDORDER_OSF_HOTKEY3_TITLE", "沖銷查詢"));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getCurrentItem() == null) {
                    uiHandler.sendMessage(
                            uiHandler.obtainMessage(8, com.drateto.securities.object.Message.getInstance().getMessage("SPEEDORDER_EMPTY_CODE")));
                    return;
                }

                if (querying) {
                    ToastUtil.show(activity, "帳務資料查詢中，請稍等片刻。");
                    return;
                }

                querying = true;

                UserDetailInfo accountInfo = (UserDetailInfo) accountDetails.get(accountIndex);

                long indexIDForOrder = NetworkManager.peekInstance().getTimeoutMillis();
                String exchangeStr = getCurrentItem().specialTag.getString("I_1"); 

                // Same exchange and delivery-month inputs as the open-position query; the E3084
                // reply maps to code 3.
                String order = OrderQueryBuilder.buildOffsetQuery(accountInfo.getBid(),
                        accountInfo.getAccount(), indexIDForOrder, exchangeStr, deliveryMonth, userInfo);

                String telegramData = TelegramBuilder.buildTelegram(userInfo.getAccountId(),
                        accountInfo.getBid(), accountInfo.getAccount(),
                        "Y", order);


                requestId = PushSender.getInstance()
                        .send("TP", (byte) 3, accInfo.getTPProdID(),
                                telegramData, getTelegramCallback());
            }
        });

        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(DrawableIds.ic_speedorder_equity_numbers), null, null, null);
    }

    /**
     * Validates, works out the lot count and opens the confirmation; it returns true once
     * confirmOrder is called, not when the order is sent.
     */
    @Override
    public boolean submitOrder(STKItem item, Price price, int total) {


        try {

            if (item == null) {
                ConfirmDialogHelper.show(getActivity(), "請選擇商品");
                return false;
            }

            if (isOrderLocked()) {
                return false;
            }

            boolean isMarketOrder = false;

            // total 2 and 4 take the cancel path; on that path the maximum-lot check is skipped
            // and the count is replaced.
            if (total == 4 || total == 2) {
                isMarketOrder = true;
            }

            int maxCount = getMaxOrderCount(getMarketType());
            String countText = getOrderCountText();
            // A non-numeric count text throws here and ends in the catch block's toast.
            int count = Integer.parseInt(countText);

            if (!isMarketOrder) {
                // 檢查口數
                if (maxCount != 0 && count > maxCount) {
                    String alert = ACCInfo.getInstance().getMessage("SPEEDORDER_ERROR_OVER_MAX_TOTAL_COUNTS", String.valueOf(maxCount));
                    ConfirmDialogHelper.show(getActivity(), alert);
                    return false;
                }
            } else {
                // total 1 or 2 works on the B side and any other total on the S side; with a
                // price, the count becomes that price's cancelable quantity, and with no price the
                // typed count is kept.
                String pageCode = (total == 1 || total == 2) ? "B" : "S";
                if (price != null) {
                    count = price.getCancelableQuantity(pageCode);
                }
            }


            confirmOrder(item, price, total, count, isMarketOrder);
            return true;

        } catch (Exception e) {
            // Resets the delete-processing and confirm-showing state so a failed attempt does not
            // block the next one.
            e.printStackTrace();
            setDeleteProcessing(false);
            confirmShowing = false;
            ToastUtil.show(activity, "顯示確認視窗功能異常，無法執行下單功能。");
            return false;
        }
    }

    /**
     * Accepts every active message for this market.
     */
    @Override
    protected boolean matchesActiveMessage(ActiveMessage message) {
        return true;
    }

    @Override
    public void onReload() {
    }

    /**
     * Hook for subclasses to drop replies before parsing; here no reply is skipped.
     */
    protected boolean shouldSkipTelegram(Response response) {
        return false;
    }

    @Override
    protected void subscribeStock(String code) {
        subscribeItem(code);
    }

    public int getHotkeyCount() {
        return 3;
    }

    protected TelegramCallback getTelegramCallback() {
        return this.telegramCallback;
    }

    /**
     * Shared reply handler for the three hotkey queries; it only parses and posts, and all view
     * work happens in uiHandler.
     */
    private TelegramCallback telegramCallback = new TelegramCallback() {


        @Override
        public void callback(Response response) {

            // Replies that arrive after the fragment is destroyed are dropped, and querying stays
            // as it was.
            if (destroyed) {
                return;
            }

            if (shouldSkipTelegram(response)) {
                return;
            }

            if (response.isSuccess()) {

                TPTelegramData data = TelegramDataParser.parse(activity, response);
                final String funcName = data.funcID;
                final SpeedOrderResponse mTelegramData = data.wTmsgParserItem;
                int what = 0;


                // E3083 and E3087 match case-sensitively and E3084 ignoring case; any other ID
                // keeps code 0, which uiHandler ignores except for clearing querying.
                if (funcName.equals("E3083")) {
                    what = 1;
                } else if (funcName.equals("E3087")) {
                    what = 2;
                } else if (funcName.equalsIgnoreCase("E3084")) {
                    what = 3;
                }

                // A failed parse shows "(code)message", and a transport failure shows
                // "(code,status)message", both through code 23, so each also clears querying.
                if (!mTelegramData.isSuccess()) {
                    showToast("(" + mTelegramData.errorCode + ")" + mTelegramData.errorMessage);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(what, mTelegramData));
                }
            } else {
                showToast("(" + response.errorCode + "," + response.status + ")" + response.message);
            }
        }

        // Clears the flag directly, without going through uiHandler.
        @Override
        public void callbackTimeout() {
            querying = false;
            ToastUtil.show(activity, "查詢帳務功能逾時");
        }
    };

    /**
     * Code 23 shows the text in a dialog and then, falling through, as a toast.
     */
    public void showToast(String message) {
        uiHandler.sendMessage(
                uiHandler.obtainMessage(23, message));
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment; codes 1 to 3 carry a SpeedOrderResponse, and codes 8 and 23 carry a String.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message clears the flag, including error and empty-code messages.
            querying = false;

            int what = msg.what;
            Object obj = msg.obj;
            SpeedOrderResponse mTelegramData = null;
            if (obj != null && obj instanceof SpeedOrderResponse) {
                mTelegramData = (SpeedOrderResponse) obj;
            }

            switch (what) {
                case 1:
                    updateHotKey1View(mTelegramData);
                    break;
                case 2:
                    updateHotKey2View(mTelegramData);
                    break;
                case 3:
                    updateHotKey3View(mTelegramData);
                    break;
                case 23:
                    String msgt = (String) msg.obj;
                    DialogFactory.createMessageDialog(activity, msgt).show();
                    // falls through: the same text is also shown as a toast
                case 8:
                    String msgV = (String) msg.obj;
                    ToastUtil.makeText(activity, msgV).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 未平倉查詢
     */
    protected void updateHotKey1View(final SpeedOrderResponse mTelegramData) {

        // Shows up to the first two open-position rows; cells for missing rows keep their layout
        // text.
        if (!this.isAdded()) {
            return;
        }

        if (destroyed) {
            return;
        }

        // The popup spans the screen width less 50 px, and -2 in createPopupPanel is Android's
        // WRAP_CONTENT height.
        final int tableW = getPopupWidth();

        View view = inflateFunctionView(LayoutRes.speedorder_accounts_osf_function1, 0);

        View templatePopView = mainView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section);

        TextView hotkeyButton = templatePopView.findViewById(ViewIds.speedorder_top_hotkey1);

        TextView num11V = view.findViewById(ViewIds.tetxview_r1c2);

        TextView num12V = view.findViewById(ViewIds.tetxview_r1c3);

        TextView num13V = view.findViewById(ViewIds.tetxview_r1c4);
        TextView num21V = view.findViewById(ViewIds.tetxview_r2c2);
        TextView num22V = view.findViewById(ViewIds.tetxview_r2c3);

        TextView num23V = view.findViewById(ViewIds.tetxview_r2c4);

        // Profit cells start white, so zero or empty profit stays white after the colour checks
        // below.
        num13V.setTextColor(activity.getResources().getColor(ColorIds.white));
        num23V.setTextColor(activity.getResources().getColor(ColorIds.white));

        if (mTelegramData.getCount() > 0) {
            OpenPositionItem rowOne = (OpenPositionItem) mTelegramData.getItem(0);
            String l = speedOrderHelper.formatNumber(rowOne.lots);// num11
            String l1 = speedOrderHelper.formatNumber(rowOne.averagePrice);// num12
            String l2 = speedOrderHelper.formatNumber(rowOne.profitLoss);// num13

            num11V.setText(l);
            num12V.setText(l1);
            num13V.setText(l2);

            // red for a gain, green for a loss
            String a = TextUtils.isEmpty(rowOne.profitLoss) ? "0" : rowOne.profitLoss;
            // Empty profit is read as "0" so BigDecimal gets a number; above zero turns red and
            // below zero turns green.
            BigDecimal mRow1 = new BigDecimal(a);
            if (mRow1.floatValue() > 0) {
                num13V.setTextColor(activity.getResources().getColor(ColorIds.red));
            } else if (mRow1.floatValue() < 0) {
                num13V.setTextColor(activity.getResources().getColor(ColorIds.green));
            }
            num13V.setText(speedOrderHelper.formatNumber(rowOne.profitLoss));

            // A second row is filled only when the reply has at least two items; extra items are
            // not shown.
            if (mTelegramData.getCount() > 1) {
                OpenPositionItem rowTwo = (OpenPositionItem) mTelegramData.getItem(1);


                String l3 = speedOrderHelper.formatNumber(rowTwo.lots);// num21
                String l4 = speedOrderHelper.formatNumber(rowTwo.averagePrice);// num22
                String l5 = speedOrderHelper.formatNumber(rowTwo.profitLoss);// num23

                num21V.setText(l3);
                num22V.setText(l4);
                num23V.setText(l5);

                a = TextUtils.isEmpty(rowTwo.profitLoss) ? "0" : rowTwo.profitLoss;
                mRow1 = new BigDecimal(a);
                if (mRow1.floatValue() > 0) {
                    num23V.setTextColor(activity.getResources().getColor(ColorIds.red));
                } else if (mRow1.floatValue() < 0) {
                    num23V.setTextColor(activity.getResources().getColor(ColorIds.green));
                }
                num23V.setText(speedOrderHelper.formatNumber(rowTwo.profitLoss));
            }

        }

        // Each reply builds a new panel and stores it in popupPanel, replacing the reference to
        // any earlier one.
        popupPanel = createPopupPanel(activity, view, hotkeyButton, tableW, -2);
    }

    /**
     * 權益數
     */
    protected void updateHotKey2View(SpeedOrderResponse mTelegramData) {

        // Builds one table row per equity item, each followed by a divider line.
        if (!this.isAdded()) {
            return;
        }

        if (destroyed) {
            return;
        }

        final int tableW = getPopupWidth();

        View view = inflateFunctionView(LayoutRes.speedorder_accounts_osf_function2, 1);

        View templatePopView = mainView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section);

        TextView hotkeyButton = templatePopView.findViewById(ViewIds.speedorder_top_hotkey2);

        TableLayout infoTable = view.findViewById(ViewIds.tablelayout01);
        TableRow emptyRow = infoTable.findViewById(ViewIds.empty_row_item);
        View emptyDivider = infoTable.findViewById(ViewIds.empty_row_item_divider);

        // With no items the placeholder row and its divider stay visible.
        final int count = mTelegramData.getCount();

        // each column takes a fifth of the popup width
        int margin = tableW / 5;


        if (count > 0) {
            emptyRow.setVisibility(View.GONE);
            emptyDivider.setVisibility(View.GONE);


            // add info to row.

            for (int i = 0; i < count; i++) {

                // add field
                View subView = activity.getLayoutInflater().inflate(LayoutRes.speedorder_accounts_dummy_page2_subitem_view, null);

                TextView numV1 = subView.findViewById(ViewIds.tetxview_r1c1_1);

                TextView numV2 = subView.findViewById(ViewIds.tetxview_r1c1_2);
                TextView unitV1 = subView.findViewById(ViewIds.tetxview_r1c2);

                TextView unitV2 = subView.findViewById(ViewIds.tetxview_r1c3);
                TextView unitV3 = subView.findViewById(ViewIds.tetxview_r1c4);

                TextView numV3 = subView.findViewById(ViewIds.tetxview_r1c5);

                unitV3.setTextColor(Color.WHITE);

                // Currency code and name go through formatText, and the four amounts go through
                // formatNumber.
                EquityItem m = (EquityItem) mTelegramData.getItem(i);

                numV1.setText(speedOrderHelper.formatText(m.currency));

                String b = m.getCurrencyName();
                numV2.setText(speedOrderHelper.formatText(b));
                unitV1.setText(speedOrderHelper.formatNumber(m.balance));
                unitV2.setText(speedOrderHelper.formatNumber(m.margin));
                unitV3.setText(speedOrderHelper.formatNumber(m.equity));
                numV3.setText(speedOrderHelper.formatNumber(m.availableMargin));

                numV1.getLayoutParams().width = margin;
                numV2.getLayoutParams().width = margin;
                unitV1.getLayoutParams().width = margin;
                unitV2.getLayoutParams().width = margin;
                unitV3.getLayoutParams().width = margin;
                numV3.getLayoutParams().width = margin;

                TextView deliver = new TextView(activity);

                // Divider is 2 dp high with 10 dp above and below, in a fixed grey.
                LinearLayout.LayoutParams dividerParams = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(activity, 2.0F));

                dividerParams.topMargin = DisplayUtil.dpToPx(activity, 10.0F);
                dividerParams.bottomMargin = DisplayUtil.dpToPx(activity, 10.0F);
                deliver.setBackground(new ColorDrawable(0xFF586062));

                // Add table row
                infoTable.addView(subView);
                // Row and divider are added in pairs, so the table ends with a divider after the
                // last item.
                infoTable.addView(deliver, dividerParams);
            }
        }

        popupPanel = createPopupPanel(activity, view, hotkeyButton, tableW, -2);
    }

    /**
     * 沖銷查詢
     */
    protected void updateHotKey3View(final SpeedOrderResponse mTelegramData) {

        if (!this.isAdded()) {
            return;
        }

        if (destroyed) {
            return;
        }

        final int tableW = getPopupWidth();

        View view = inflateFunctionView(LayoutRes.speedorder_accounts_osf_function3, 2);

        View templatePopView = mainView.findViewById(ViewIds.speedorder_main_content_top_hot_key_section);

        TextView hotkeyButton = templatePopView.findViewById(ViewIds.speedorder_top_hotkey3);

        // Only the first offset item is shown; its profit uses the same red and green rule as the
        // open-position panel.
        if (mTelegramData.getCount() > 0) {
            TextView nameV = view.findViewById(ViewIds.tetxview_r1c1);
            TextView profitLossV = view.findViewById(ViewIds.tetxview_r1c2);

            profitLossV.setTextColor(Color.WHITE);

            OffsetItem row = (OffsetItem) mTelegramData.getItem(0);
            nameV.setText(speedOrderHelper.formatText(row.name));
            profitLossV.setText(speedOrderHelper.formatNumber(row.profitLoss));

            String a = TextUtils.isEmpty(row.profitLoss) ? "0" : row.profitLoss;
            BigDecimal value = new BigDecimal(a);
            if (value.floatValue() > 0) {
                profitLossV.setTextColor(activity.getResources().getColor(ColorIds.red));
            } else if (value.floatValue() < 0) {
                profitLossV.setTextColor(activity.getResources().getColor(ColorIds.green));
            }
        }

        popupPanel = createPopupPanel(activity, view, hotkeyButton, tableW, -2);
    }

    /**
     * Uses the real display metrics, which include the system bars, so 1080 px wide gives 1030.
     */
    protected int getPopupWidth() {
        int width = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        width = outMetrics.widthPixels - 50;
        return width;
    }

    /**
     * Inflates a hotkey result panel whose "more" button opens the command menu.
     */
    protected View inflateFunctionView(int layoutRes, int mode) {
        // mode is 0, 1 or 2 for the three hotkey panels and goes to switchAccount with commandList
        // when more is tapped.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, null);

        view.findViewById(ViewIds.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchAccount(commandList, mode);
            }
        });
        return view;
    }

    /**
     * The selection listener keeps the adapter's item text as the current price type.
     */
    @Override
    protected View createConditionView() {
        orderPriceTypeView = new OrderConditionView(getContext(), speedOrderHelper);
        orderPriceTypeView.setOrderPriceTypeSelectListener(new OrderConditionView.OnOrderPriceTypeSelectListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {

                orderCategory = (String) parent.getAdapter().getItem(position);
            }
        });

        return orderPriceTypeView;
    }


    /**
     * Always sends UI message 20 first, then runs one of two branches that both issue an ELIST
     * query.
     */
    protected void setupPanelData() {

        boolean isReady = SecuritiesQuery.isReady;

        sendOrderQuery();

        // When the query data is not ready only ELIST is sent; when it is ready, message 21 goes
        // out and the old ELIST query is cleared before a new one is sent.
        if (!isReady) {
            String imgPath = "PCOMS\\" + ACCInfo.getInstance().getTPProdID();
            eListManager.sendQuery("ELIST");
        } else {
            sendPositionQuery();
            eListManager.clearQuery("ELIST");
            queryEList();
        }

    }

    /**
     * Message 21 goes through the base sendUiMessage, not uiHandler, so this class's switch does
     * not handle it.
     */
    private void sendPositionQuery() {
        Message message = new Message();
        message.what = 21;
        sendUiMessage(message);
    }

    private void queryEList() {
        eListManager.sendQuery("ELIST");
    }

    private void sendOrderQuery() {
        Message message = new Message();
        message.what = 20;
        sendUiMessage(message);
    }


    /**
     * 確認送單
     */
    protected String buildBuySellLabel(int total, boolean isRemoval) {
        // total 1 or 2 gives the buy label and any other total the sell label; isRemoval does not
        // change the text.
        String format = "買賣：";
        return format + (total != 1 && total != 2 ? "賣出" : "買進");
    }

    /**
     * Position key for the current item: the product is the code without its last six characters,
     * the month is deliveryMonth, and the option fields stay empty.
     */
    @Override
    protected SpeedOrderItem createPositionState(STKItem item) {
        SpeedOrderItem key = new SpeedOrderItem();
        String code = item.code;
        key.productCode = code.substring(0, code.length() - 6);
        // deliveryMonth is set only by a search-dialog confirm, so before any confirm it is null.
        key.month = deliveryMonth;
        key.strikePrice = "";
        key.callPut = "";
        key.sessionType = "0";
        return key;
    }

    @Override
    protected SpeedOrderPanel createBottomInfoView() {
        return new OsfPriceBoardView(getContext());
    }

    /**
     * Loads the messages and command list, then sends the panel queries at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messages = com.drateto.securities.object.Message.getInstance();
        final String key = "SPEEDORDER_OSF_COMMAND";
        String mvalue = configProperties.getProperty(key, "");

        // An empty property still yields a one-element array holding an empty string.
        commandList = mvalue.split(",");
        eListManager = SecuritiesQuery.getInstance();
        setupPanelData();

    }

    /**
     * Fills in the order request: the side is S unless total is 1 or 2, and the price and order
     * number are picked only when alterName is set.
     */
    @Override
    protected SpeedOrderRequest buildOrderRequest(
            UserInfo tradeInfo,
            STKItem item,
            Price price,
            int index,
            int total,
            boolean alterName) {


        SpeedOrderMarket market = SpeedOrderMarket.fromCode(item.marketType);

        SpeedOrderRequest executor = new SpeedOrderRequest(tradeInfo,
                getSelectedUserDetail(),
                item,
                price,
                market);

        // These three come from the last search-dialog confirm and are null before one.
        executor.searchParams = selectedContract;
        executor.commodity = commodityInfo;
        executor.itemInfo = contractSearchResult;

        String pageStr;

        if (total != 1 && total != 2) {
            pageStr = "S";
        } else {
            pageStr = "B";
        }

        executor.side = pageStr;

        // Picks the index-th entry of the comma lists: prices "100,101" with index 1 give "101",
        // and the order numbers are split the same way.
        if (alterName) {

            String priceStr = speedOrderHelper.getOrderPrices(pageStr, price);

            executor.orderPrice = priceStr.split(",")[index];

            // With no price, order numbers come from the helper across all prices on that side
            // rather than from one price level.
            if (price == null) {
                executor.orderNumber = speedOrderHelper.getOrderNos(executor.side, null).split(",")[index];
            } else {
                executor.orderNumber = price.getOrderNos(executor.side).split(",")[index];
            }
        }


        OSFOrderExtInfo ext = new OSFOrderExtInfo();

        // The condition flag is Y when the condition view is checked, and the price type is the
        // last adapter pick, null if none was made.
        ext.conditionFlag = orderPriceTypeView.isChecked() ? "Y" : "N";
        ext.priceType = orderCategory;
        ext.priceIndex = String.valueOf(index);
        ext.remark = "";

        executor.extInfo = ext;
        return executor;
    }

    /**
     * The code argument is not read; the dialog's confirm sets the quote code and contract state,
     * then subscribes.
     */
    @Override
    public void onStockSelected(String code) {

        final SpeedOrderSearchDialog startQuotation = new SpeedOrderSearchDialog(getContext(),
                eListManager, new SpeedOrderSearchDialog.SearchListener() {
            @Override
            public void onConfirm(SpeedOrderSearchDialog.SearchParams contractParams, AccountRegistry.AccountEntry contract,
                          SpeedOrderSearchDialog.ItemInfo itemInfo, STKItem mItem) {
                stockCode = mItem.code;
                // The delivery month is the last six characters of the picked code, matching the
                // split in getAccountType and createPositionState.
                deliveryMonth = mItem.code.substring(mItem.code.length() - 6);
                selectedContract = contractParams;
                commodityInfo = contract;
                contractSearchResult = itemInfo;
                symbolCode = contractParams.name;
                exchange = contractParams.code;
                productCode = contract.code;

                // Subscribes after the state is set, so quotes for the new code arrive with the
                // contract fields already in place.
                subscribeStock(stockCode);

            }

            @Override
            public void onBack() {

            }
        });


        startQuotation.setFinishListener(new SpeedOrderSearchDialog.OnFinishedListener() {
            @Override
            public void onFinished(boolean finished) {
                // Once the dialog has loaded, it preselects the current item and the last search
                // result.
                if (finished) {
                    startQuotation.selectStockItem(
                            getCurrentItem(),
                            contractSearchResult);
                }
            }
        });

        startQuotation.show();
    }


}
