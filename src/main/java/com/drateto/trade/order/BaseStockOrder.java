package com.drateto.trade.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.TradeInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.ui.ids.ViewIds;

/**
 * Base of the stock order pages (整股): the shared order form (OrderTicket), sent as W2001. The
 * estimate pages (kzh.OrderEstimatePage, kzh.EstimateOrderFragment) build their confirmation from
 * what this base keeps: the quote of the typed product (stockItem), the order read from the form
 * (orderInfo) and the confirmation view (confirmView, layout accounts_check).
 */
public abstract class BaseStockOrder extends StockTrade {
    /** The account list came from the caller's SYDATA (NewOrderFrame). */
    public boolean useSyData;

    /** The quote of the product typed in the form (Push?cmd=q reply); null until it arrives. */
    protected STKItem stockItem;
    /** The product is an emerging-market stock (興櫃, market type "06"): priced per unit of stockItem.unit shares. */
    protected boolean isEmergingOrder;
    /**
     * Financing (融資) and short selling (融券) stopped for the product, and their rates in percent.
     * No reply in the tree carries them (there is no credit-quota query), so a margin order's
     * estimate falls back to the gross amount (calcEstimate's "no rate known" path).
     */
    protected boolean stopFinance;
    protected boolean stopBearish;
    protected Double financeRate;
    protected Double bearishRate;
    /** A confirmation is being built or an order is on its way: a second one waits. */
    protected boolean isProcessing;
    /** The order read from the form for the confirmation (also the page's tradeInfo that is sent). */
    protected TradeInfo orderInfo;
    protected View confirmView;
    /** The confirmation shows the day-trade line (TV_Data4): ACCInfo ShowDayTradeInConfirm. */
    protected boolean hasExtraData;
    /** Only the product whose quote the page holds is ordered (checkStock). */
    protected boolean needStockCheck = true;
    /** An order needs the trade password step: order setup on, and its mode is not "1" (order directly). */
    protected boolean needTradePassword;
    protected boolean isPasswordPrompted;
    protected boolean isPriceAlertShown;
    /** The first-entry ETF limit (config FIRST_ETF_LIMIT) the CTY confirmation names. */
    protected boolean showFirstEtfLimit;
    protected String firstEtfLimitValue = "";
    /** The product's warning (its quote's error text), shown on the confirmation (W1000). */
    protected String warningMessage;
    protected OrderHelper orderHelper;
    protected OrderHelper keyboardSetting;
    private AlertDialog.Builder confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderHelper = new OrderHelper(activity);
        keyboardSetting = orderHelper;
        hasExtraData = accInfo.getShowDayTradeInConfirm();
        needTradePassword = orderRecord != null && !orderRecord.getMode().equals("1");
        firstEtfLimitValue = appProperties.getProperty("FIRST_ETF_LIMIT", "");
        showFirstEtfLimit = firstEtfLimitValue.length() > 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return OrderTicket.inflate(inflater, container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        super.onCreateView(inflater, container, instanceState);
        View view = OrderTicket.setUp(this);
        priceEdit.addTextChangedListener(priceWatcher);
        return view;
    }

    /** A price edit recomputes the estimate, as a volume edit does. */
    @Override
    protected void onInputChanged() {
        updateEstimateCost();
    }

    /** The quote of the typed product arrived (or was pushed): the page follows it. */
    @Override
    public void onItemChanged(STKItem newItem) {
        stockItem = newItem;
        currentItem = newItem;
        isEmergingOrder = "06".equals(newItem.marketType);
        warningMessage = newItem.error;
        updateEstimateCost();
    }

    @Override
    public PageOrderType getPageOrderType() {
        return PageOrderType.Stock;
    }

    @Override
    public void onConfirm() {
        refreshOrderInfo();
    }

    /** The confirm button: the stock order page checks the form and sends (the estimate pages show a confirmation first). */
    public void refreshOrderInfo() {
        OrderTicket.confirm(this);
    }

    @Override
    public void doOrder() {
        OrderTicket.send(this, orderFunction());
    }

    @Override
    protected void resetConfirmButton() {
        super.resetConfirmButton();
        isProcessing = false;
    }

    /** The TP function the order goes out as. */
    protected String orderFunction() {
        return "W2001";
    }

    /** The form's estimate lines stay hidden on a page that computes no estimate. */
    protected void updateEstimateCost() {
        rootView.findViewById(ViewIds.TV_Estimate).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.TV_Estimate_Cost).setVisibility(View.GONE);
    }

    /** An account is chosen for the order; otherwise the user is told to log in to one. */
    protected boolean validateAccount() {
        if (userInfo == null || accountNumbers.length == 0 || TextUtils.isEmpty(accountNumbers[accountIndex])) {
            showDialogMessage(ACCInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
            return false;
        }
        return checkCaVerified();
    }

    /** The form holds a complete order (product, price, quantity); the first fault is shown when show is set. */
    protected boolean validateInput(boolean show) {
        String fault = OrderTicket.check(this, OrderTicket.read(this));
        if (fault != null && show) {
            showDialogMessage(fault);
        }
        return fault == null;
    }

    /** The order the form holds, with what the confirmation shows; it is also the order that is sent. */
    protected TradeInfo buildOrder(View view) {
        TradeInfo info = OrderTicket.read(this);
        info.setPriceText(info.getPrice());
        RadioButton share = view.findViewById(ViewIds.RB_Share);
        boolean oddLot = oddLotMode || (share != null && share.isChecked());
        RadioButton loan = view.findViewById(ViewIds.RB_PayLoan);
        RadioButton ticket = view.findViewById(ViewIds.RB_PayTicket);
        String type = loan != null && loan.isChecked() ? "融資" : ticket != null && ticket.isChecked() ? "融券" : "現股";
        info.setOrderType(oddLot ? "零股" + type : type);
        if (view.findViewById(ViewIds.RB_SO_IOC) != null && ((RadioButton) view.findViewById(ViewIds.RB_SO_IOC)).isChecked()) {
            info.setCondition("IOC");
        } else if (view.findViewById(ViewIds.RB_SO_FOK) != null && ((RadioButton) view.findViewById(ViewIds.RB_SO_FOK)).isChecked()) {
            info.setCondition("FOK");
        }
        if (stockItem != null) {
            info.setProductName(stockItem.name == null ? stockItem.code : stockItem.code + " " + stockItem.name);
            if (isEmergingOrder && !TextUtils.isEmpty(stockItem.unit)) {
                info.setLotSize(stockItem.unit);
            }
        } else {
            info.setProductName(info.getStockId());
        }
        tradeInfo = info;
        return info;
    }

    /** The order is for the product whose quote the page holds. */
    protected boolean checkStock(String stockId) {
        if (stockItem == null || !stockItem.code.equals(stockId)) {
            showDialogMessage("請輸入股票代碼");
            return false;
        }
        return true;
    }

    /** The confirmation's day-trade line (TV_Data4): the form's day-trade text while the product allows day trading. */
    protected void showExtraData() {
        TextView line = confirmView.findViewById(ViewIds.TV_Data4);
        if (dayTradeFlag && dayTradeLoanView != null && dayTradeLoanView.getText().length() > 0) {
            line.setText(dayTradeLoanView.getText());
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
    }

    /** The confirmation opens with the account the order goes out on. */
    protected void setupConfirmView(View view) {
        setAccountLabel(view, orderInfo == null ? tradeInfo : orderInfo);
    }

    /** A pre-order (預約單): placed outside the session 08:30-13:30 on a weekday, it waits for the next one. */
    protected boolean isPreOrder() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY || minutes < 8 * 60 + 30 || minutes > 13 * 60 + 30;
    }

    protected boolean showConditionDetail() {
        return accInfo.isShowConditionDetail();
    }

    /** Quantities count in lots (張); an emerging order counts in units (單位) of stockItem.unit shares. */
    protected boolean useLotUnit() {
        return !isEmergingOrder;
    }

    /** An ETF: a TW stock whose code starts with "00" (0050, 00878...). */
    protected boolean isEtfStock() {
        return stockItem != null && stockItem.code != null && stockItem.code.startsWith("00") && MarketType.isTWStock(stockItem.marketType);
    }

    /**
     * An ETF in its first five trading days (from its listing day, stockItem.startDay yyyyMMdd),
     * when it trades without the daily price limit: the confirmation warns of a price far from
     * yesterday's close.
     */
    protected boolean isFirstFiveEtfBelowLimit() {
        if (!isEtfStock() || TextUtils.isEmpty(stockItem.startDay)) {
            return false;
        }
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(stockItem.startDay));
            Calendar today = Calendar.getInstance();
            int tradingDays = 0;
            while (!day.after(today)) {
                if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    tradingDays++;
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return tradingDays <= 5;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** A keyword price (漲停, 跌停, 平盤, 市價, 定價) as the quote's price; a number stays as it is. */
    protected String resolvePrice(String price) {
        if (stockItem == null || price == null) {
            return price;
        }
        if (price.contains("漲停")) {
            return stockItem.upPrice;
        } else if (price.contains("跌停")) {
            return stockItem.downPrice;
        } else if (price.contains("平盤")) {
            return stockItem.yClose;
        } else if (price.contains("市價") || price.contains("定價")) {
            return "0".equals(stockItem.deal) || TextUtils.isEmpty(stockItem.deal) ? stockItem.yClose : stockItem.deal;
        }
        return price;
    }

    /** The cost before fees: price x quantity x shares per lot (shares for an odd-lot order), whole dollars with grouping. */
    protected String getEstimateCost() {
        try {
            double shares = Double.parseDouble(orderInfo.getQuantity());
            if (!orderInfo.getOrderType().contains("零")) {
                shares *= Double.parseDouble(orderInfo.getLotSize());
            }
            double cost = Double.parseDouble(resolvePrice(orderInfo.getPrice())) * shares;
            return String.format(Locale.US, "%,d", (long) cost);
        } catch (RuntimeException e) {
            return "--";
        }
    }

    /** The confirmation's order notice line (message ORDER_NOTICE). */
    protected void showOrderNotice(View view, TradeInfo info, STKItem item) {
        showConfirmLine(view, ViewIds.TV_Notice, ACCInfo.getMessage("ORDER_NOTICE"));
    }

    /** The confirmation's remark line (message ORDER_REMARK). */
    protected void showOrderRemark(View view, TradeInfo info, STKItem item) {
        showConfirmLine(view, ViewIds.TV_Data5, ACCInfo.getMessage("ORDER_REMARK"));
    }

    /** The intraday odd-lot notice (message ODDLOT_ORDER_NOTICE), shown or hidden. */
    protected void showOddLotNotice(View view, boolean show) {
        showConfirmLine(view, ViewIds.TV_STOCK_ZERO_HINT, show ? ACCInfo.getMessage("ODDLOT_ORDER_NOTICE") : "");
    }

    private void showConfirmLine(View view, int id, String text) {
        TextView line = view.findViewById(id);
        line.setText(text);
        line.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The confirmation dialog's buttons: OK sends the order, cancel gives the confirm button back. */
    protected void setupConfirmButtons() {
        confirmDialog = new AlertDialog.Builder(activity)
                .setView(confirmView)
                .setCancelable(false)
                .setPositiveButton(ACCInfo.getMessage("OK").length() > 0 ? ACCInfo.getMessage("OK") : "確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tradeInfo = orderInfo;
                        submitting = true;
                        doOrder();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetConfirmButton();
                    }
                });
    }

    /** Shows the confirmation built by refreshOrderInfo. */
    protected void showConfirmDialog() {
        if (confirmDialog == null) {
            setupConfirmButtons();
        }
        confirmDialog.show();
        confirmDialog = null;
    }

    /** The trade password is known (typed, or saved for the account): the order goes to its confirmation. */
    protected void autoLoginTradePassword() {
        if (TextUtils.isEmpty(orderInfo.getTpPassword())) {
            orderInfo.setTpPassword(keyboardSetting.getGraphicPassword());
        }
        showConfirmDialog();
    }
}
