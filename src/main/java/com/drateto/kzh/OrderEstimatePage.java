/*
 * Computes an estimated order amount for a stock order screen and builds the order confirmation
 * view. Each edit of the quantity field calls updateEstimateCost. It reads the side and payment
 * radio buttons into isLoanBuy and isTicketSell, asks calcEstimate for an amount or a margin-stop
 * message, expands exponent notation, adds thousands separators and stores the text in
 * estimateText. refreshOrderInfo validates the input, builds the order, and puts the last
 * estimateText into the confirmation text together with ETF, warrant, foreign-currency and odd-lot
 * notices. It then opens a password prompt or the confirm dialog. calcEstimate uses
 * calcCommission, calcTransferTax and roundToUnit, which take rates, minimums and rounding
 * settings from accInfo.
 */
package com.drateto.kzh;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.Properties;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.order.BaseStockOrder;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.utility.NumberUtils;

import app.calnodex.NetworkManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * rootView, stockItem, accInfo, orderInfo and the other unqualified fields and helpers used here
 * are inherited from BaseStockOrder, because this class declares only the three fields below.
 */
public class OrderEstimatePage extends BaseStockOrder {
    /**
     * True only when both the ticket payment option and the sell side are checked. It is
     * recomputed by updateEstimateCost just before calcEstimate reads it.
     */
    private boolean isTicketSell = false;
    /**
     * True only when both the loan payment option and the buy side are checked. If either radio
     * button is missing from the layout, updateEstimateCost sets it to false.
     */
    private boolean isLoanBuy = false;
    /**
     * Holds the last formatted estimate, or "" when calcEstimate returned null. It stays null
     * until updateEstimateCost first runs with estimation enabled. refreshOrderInfo uses
     * TextUtils.isEmpty on it, so null and "" both leave out the amount line.
     */
    private String estimateText;

    /**
     * Compares only the time of day: start and end are built on the same date as now. Because
     * after and before are strict, both endpoints are excluded. For example, with "0900" and
     * "1330", 10:15 gives true and exactly 09:00 gives false.
     */
    private boolean isWithinTimeRange(String startTime, String endTime) {

        // 獲取當前時間
        String current_time = DialogUtil.getTimeString(NetworkManager.peekInstance().getTimeoutMillis());

        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        String year = null, month = null, day = null, Hour = null, Minute = null;

        // The 14-character time string is read by position: year 0-4, month 4-6, day 6-8, hour
        // 8-10, minute 10-12. The last two characters are ignored and seconds and milliseconds are
        // zeroed, so the comparison works at minute precision.
        if (current_time.length() == 14)
            {
                year = current_time.substring(0, 4);
                month = current_time.substring(4, 6);
                day = current_time.substring(6, 8);
                Hour = current_time.substring(8, 10);
                Minute = current_time.substring(10, 12);
                // 初始化當前時間
                now.set(Calendar.YEAR, Integer.parseInt(year));
                // Calendar months are zero-based, so a parsed "03" becomes index 2.
                now.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                now.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Hour));
                now.set(Calendar.MINUTE, Integer.parseInt(Minute));
                now.set(Calendar.MILLISECOND, 0);
                now.set(Calendar.SECOND, 0);
            }
            // startTime is read as four HHmm digits. Copying year, month and day from the parsed
            // current time keeps the comparison within one day.
            if (startTime.length() == 4)
            {
                String startHour = startTime.substring(0, 2);
                String startMinute = startTime.substring(2, 4);
                start.set(Calendar.YEAR, Integer.parseInt(year));
                start.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                start.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
                start.set(Calendar.MINUTE, Integer.parseInt(startMinute));
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
            }
        // endTime is parsed the same way as startTime. A string that is not four characters long
        // leaves end at the real device time, because it was created with getInstance.
        if (endTime.length() == 4) {
            String endHour = endTime.substring(0, 2);
            String endMinute = endTime.substring(2, 4);
            end.set(Calendar.YEAR, Integer.parseInt(year));
            end.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            end.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
            end.set(Calendar.MINUTE, Integer.parseInt(endMinute));
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
        }

        // 判斷當前時間是否在指定時間區間內
        return now.after(start) && now.before(end);
    }

    /**
     * Returns null when the price or quantity is blank or the price is a placeholder. It returns
     * one of the ACCInfo stop messages when margin trading is unavailable. Otherwise it returns a
     * number as a string: the rounded amount with fees for pay-all orders, the own-cash part for
     * loan buys, the deposit for ticket sells, or the raw price-times-quantity amount. Several
     * branches also hide the two estimate views.
     */
    private String calcEstimate() {
        // A blank price hides both estimate views. Returning null makes updateEstimateCost store
        // "" in estimateText.
        if (((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().trim().equals("")) {
            if(rootView.findViewById(R.id.TV_Estimate)!=null||rootView.findViewById(R.id.TV_Estimate_Cost)!=null){
                rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);}
            return null;
        }
        if (((EditText) rootView.findViewById(R.id.ET_VOL)).getText().toString().trim().equals("")) {
            if(rootView.findViewById(R.id.TV_Estimate)!=null||rootView.findViewById(R.id.TV_Estimate_Cost)!=null){
            rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
            rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);}
            return null;
        }

        String price;
        // A price field that holds a keyword is resolved from the quote: one keyword maps to
        // upPrice and another to downPrice. The fixed-price and market keywords use the last deal,
        // or yClose when deal is "0" or empty. The flat keyword always uses yClose.
        if (((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("漲停") ||
        		((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("跌停") ||
        		((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("定價") ||
        		((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("平盤") ||
        		((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("市價"))
        {

            if(((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("漲停")){
                price = stockItem.upPrice;
            }else if(((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("跌停")){
                price = stockItem.downPrice;
            }else if(((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("定價")){
                if(("0".equals(stockItem.deal)) || ("".equals(stockItem.deal))){
                    price = stockItem.yClose;
                }else{
                    price = stockItem.deal;
                }
            }else if(((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("平盤")){
                price = stockItem.yClose;
            }else if(((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString().contains("市價")){
                if(("0".equals(stockItem.deal)) || ("".equals(stockItem.deal))){
                    price = stockItem.yClose;
                }else{
                    price = stockItem.deal;
                }
            }else{
                price = ((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString();
            }
        }
        else
        {
            price = ((EditText) rootView.findViewById(R.id.ET_Price)).getText().toString();
        }

        // These placeholder strings mean there is no usable price, so no estimate is produced.
        if (price == null || price.length() == 0 || price.equals("0") || price.equals("-") || price.equals("--") || price.equals("0.") || price.equals("0.00")) {
            return null;
        }

        double estimate;
        double price_d = Double.parseDouble(price);
        double vol_int = Double.parseDouble(((EditText) rootView.findViewById(R.id.ET_VOL)).getText().toString());
        // In share mode the quantity is already in shares. Emerging orders multiply by
        // stockItem.unit, and board-lot orders multiply by 1000. For example, price 25.5 and 2
        // lots give 25.5 × 2 × 1000 = 51000.
        if (((RadioButton) rootView.findViewById(R.id.RB_Share)).isChecked()) {
            estimate = NumberUtils.multiply(price_d, vol_int);
        } else if (isEmergingOrder) {
            estimate = NumberUtils.multiply(price_d, vol_int) * Integer.valueOf(stockItem.unit).intValue();
        } else {
            estimate = NumberUtils.multiply(price_d, vol_int) * 1000.0;
        }

        // For pay-all orders, or emerging orders when EMORDER_ESTIMATE is on, a buy returns the
        // amount rounded with estimateSetting[0] and [1] plus commission. With both settings 0 and
        // a commission of 72, 51000 gives 51072.
        if ((isEmergingOrder && ACCInfo.getInstance().getEMORDER_ESTIMATE()) ||
                (rootView.findViewById(R.id.RB_PayAll) != null && ((RadioButton) rootView.findViewById(R.id.RB_PayAll)).isChecked())) {
            if (rootView.findViewById(R.id.s_rb_buy) != null && ((RadioButton) rootView.findViewById(R.id.s_rb_buy)).isChecked()) {
                return String.valueOf(roundToUnit(estimate, accInfo.estimateSetting[0], accInfo.estimateSetting[1]) + calcCommission(estimate));
            }
        }

        // When both financing and short selling are stopped, a margin order ends here with the
        // stop message. A cash order only has its estimate views hidden and continues.
        if (stopFinance && stopBearish) {
            if (isTicketSell || isLoanBuy) {
                return ACCInfo.getMessage("STOP_PROVIDE_MARGIN");
            } else {
                if(rootView.findViewById(R.id.TV_Estimate)!=null||rootView.findViewById(R.id.TV_Estimate_Cost)!=null){
                    rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                    rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);}
            }
        }

        // Here a pay-all sell returns the net proceeds: the rounded amount minus commission minus
        // transfer tax. With charge 0.001425, transferTax 0.003 and all rounding settings floor at
        // unit 0, 51000 gives 51000 − 72 − 153 = 50775.
        if ((isEmergingOrder && ACCInfo.getInstance().getEMORDER_ESTIMATE()) ||
                ((rootView.findViewById(R.id.RB_PayAll) != null && ((RadioButton) rootView.findViewById(R.id.RB_PayAll)).isChecked()))) {
            if (rootView.findViewById(R.id.s_rb_sell) != null && ((RadioButton) rootView.findViewById(R.id.s_rb_sell)).isChecked()) {
                return "" + (roundToUnit(estimate, accInfo.estimateSetting[0], accInfo.estimateSetting[1]) - calcCommission(estimate) - calcTransferTax(estimate));
            }

        }

        if (stopFinance && stopBearish) {
            if (isTicketSell || isLoanBuy) { // 客戶無法使用信用交易
                return ACCInfo.getMessage("STOP_PROVIDE_MARGIN");
            } else {
                if(rootView.findViewById(R.id.TV_Estimate)!=null||rootView.findViewById(R.id.TV_Estimate_Cost)!=null){
                    rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                    rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);}
            }
        } else {
            // A loan buy returns the rounded amount minus the financed part, rounded with
            // estimateSetting[4] and [5], plus commission. For example, financeRate 60 on 51000
            // finances 30600, giving 20400 plus commission before the loan rounding is applied.
            if (isLoanBuy) {
                if (stopFinance) {
                    return ACCInfo.getMessage("STOP_PROVIDE_FINANCE");
                }
                // Without a finance rate the views are hidden and the raw amount is returned.
                // updateEstimateCost still writes it into the now hidden view.
                if (financeRate == null) {
                    rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                    rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);
                    return "" + estimate;
                }
                double loan = NumberUtils.multiply(estimate, financeRate / 100.0);
                return "" + (roundToUnit(estimate, accInfo.estimateSetting[0], accInfo.estimateSetting[1])
                        - roundToUnit(loan, accInfo.estimateSetting[4], accInfo.estimateSetting[5]) + calcCommission(estimate));
            }
            // A ticket sell returns the deposit only: the amount times bearishRate percent,
            // rounded with estimateSetting[6] and [7]. For example, bearishRate 90 on 51000 gives
            // 45900.
            if (isTicketSell) {
                if (stopBearish) {
                    return ACCInfo.getMessage("STOP_PROVIDE_BEARISH");
                }
                if (bearishRate == null) {
                    rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                    rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);
                    return "" + estimate;
                }
                double deposit = NumberUtils.multiply(estimate, bearishRate / 100.0);
                return "" + roundToUnit(deposit, accInfo.estimateSetting[6], accInfo.estimateSetting[7]);
            }
            // 不融資 不融券
            if(rootView.findViewById(R.id.TV_Estimate)!=null||rootView.findViewById(R.id.TV_Estimate_Cost)!=null){
                rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);}
        }
        // Double's string form uses exponent notation from 10^7 upward, for example "1.2345E7" for
        // 12345000. updateEstimateCost expands this form.
        return "" + estimate;
    }

    /**
     * The transfer tax is the amount times accInfo.transferTax. It uses the same rounding
     * settings, estimateSetting[2] and [3], as the commission.
     */
    private double calcTransferTax(double estimate) {
        estimate = NumberUtils.multiply(estimate, accInfo.transferTax);
        return roundToUnit(estimate, accInfo.estimateSetting[2], accInfo.estimateSetting[3]);
    }

    /**
     * The commission is the amount times accInfo.charge, rounded with estimateSetting[2] and [3],
     * with a minimum fee. Emerging orders use MinCharge50 and other orders use MinCharge. For
     * example, 10000 × 0.001425 = 14.25, which is below a MinCharge of 20, so 20 is returned.
     */
    private double calcCommission(double estimate) {

         double comission = accInfo.charge;

        // The minimum test uses the unrounded product, and rounding is applied only when the
        // product exceeds the minimum.
        if (isEmergingOrder) {
            if (estimate * comission > accInfo.MinCharge50) {
                estimate = NumberUtils.multiply(estimate, comission);
                return roundToUnit(estimate, accInfo.estimateSetting[2], accInfo.estimateSetting[3]);
            } else {
                return accInfo.MinCharge50;
            }
        } else {
            if (estimate * comission > accInfo.MinCharge) {
                estimate = NumberUtils.multiply(estimate, comission);
                return roundToUnit(estimate, accInfo.estimateSetting[2], accInfo.estimateSetting[3]);
            } else {
                return accInfo.MinCharge;
            }
        }
    }

    /**
     * @param method 0 無條件捨去, 1 四捨五入, 2 無條件進位
     */
    private double roundToUnit(double amount, int method, int unit) {
        // unit is a power of ten: the amount is divided by 10^unit, rounded as an int, and
        // multiplied back. For 1234.5 with unit 1, ret is 123.45, so method 0 gives 1230, method 1
        // gives 1230 and method 2 gives 1240.
        int power = (int) Math.pow(10, unit);
        double ret = amount / power;

        // The int casts truncate toward zero, so method 0 floors and method 1 rounds half up only
        // for non-negative amounts.
        switch (method) {
            case 0: // 無條件捨去 1.0
                return ((int) ret) * power;
            case 1: // 四捨五入 1.2 => 1, 1.5 => 2
                return ((int) (ret + 0.5)) * power;
            case 2: // 無條件進位 1.1 => 2
                // Method 2 adds a step only when truncation dropped a fraction, so an exact
                // multiple such as 1230 with unit 1 stays 1230.
                int ret_int = ((int) ret);
                if (ret_int == ret) {
                    return ret_int * power;
                } else {
                    return (ret_int + 1) * power;
                }

        }

        // Any method value other than 0, 1 or 2 returns the amount unchanged.
        return amount;
    }

    /**
     * Runs only when accInfo.isEstimateCost is set and a stock is selected. Otherwise both
     * estimate views are hidden and estimateText is left as it was.
     */
    @Override
    protected void updateEstimateCost() {
        if(accInfo.isEstimateCost && stockItem!=null){
            // The margin flags must be set before calcEstimate runs, because its branches read
            // them.
            if(rootView.findViewById(R.id.RB_PayLoan) != null && rootView.findViewById(R.id.s_rb_buy) != null){
                isLoanBuy = (((RadioButton) rootView.findViewById(R.id.RB_PayLoan)).isChecked() && (((RadioButton) rootView.findViewById(R.id.s_rb_buy)).isChecked()));
            }
            else{
                isLoanBuy = false;
            }

            if(rootView.findViewById(R.id.RB_PayTicket) != null && rootView.findViewById(R.id.s_rb_sell) != null){
                isTicketSell = (((RadioButton) rootView.findViewById(R.id.RB_PayTicket)).isChecked() && (((RadioButton) rootView.findViewById(R.id.s_rb_sell)).isChecked()));
            }
            else{
                isTicketSell = false;
            }

            // Both views are made visible first, and calcEstimate hides them again in the cases
            // where no estimate should appear.
            rootView.findViewById(R.id.TV_Estimate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.VISIBLE);
            String calculated = calcEstimate();
            estimateText = calculated == null ? "" : calculated;

            // 將科學記號表示的金額轉回一般數字
            if (estimateText.contains("E")) {
                // Expands exponent notation, for example "1.2345E7". Splitting at "E" gives
                // "1.2345" and "7", and splitting the mantissa at the dot (escaped, because split
                // takes a regex) gives "1" and "2345". Four fraction digits are fewer than 7, so
                // three zeros are added, and the result is "12345000".
                String[] estimateTxts_Unit = estimateText.split("E");
                String[] estimateTxts_Col = estimateTxts_Unit[0].split("\\.");
                int number = estimateTxts_Col[1].length();
                if(number < Integer.parseInt(estimateTxts_Unit[1])){
                    for(int i = 0; i < (Integer.parseInt(estimateTxts_Unit[1])-number); i++)
                    {
                        estimateTxts_Col[1] = estimateTxts_Col[1] + "0";
                    }
                } else if (number > Integer.parseInt(estimateTxts_Unit[1])) {
                    // When the fraction has more digits than the exponent, a dot is put back at
                    // the exponent position. For example, "1.23456789E7" becomes "1" +
                    // "234567.89".
                    estimateTxts_Col[1] = estimateTxts_Col[1].substring(0, Integer.parseInt(estimateTxts_Unit[1])) + "." + estimateTxts_Col[1].substring(Integer.parseInt(estimateTxts_Unit[1]));
                }
                estimateText = estimateTxts_Col[0] + estimateTxts_Col[1];
            }

            // 若為信購或信沽，則直接取試算出的金額不用取整數及加千分位
            if(!(isLoanBuy && stopFinance) && !(isTicketSell && stopBearish)) {
                // Thousands grouping drops everything after the dot, so "50775.0" becomes "50775"
                // and then "50,775". This step is skipped exactly in the loan-buy-with-stopFinance
                // and ticket-sell-with-stopBearish cases, which covers every path where
                // calcEstimate returns a message instead of a number.
                String[] estimateTxts = estimateText.split("\\.");
                String val = estimateTxts[0];
                String ret = "";
                // The number is cut three digits at a time from the right. For example, "12345000"
                // becomes ",000", then ",345,000", and finally "12" + ",345,000".
                while (val.length() > 3) {
                    ret = "," + val.substring(val.length() - 3) + ret;
                    val = val.substring(0, val.length() - 3);
                }
                estimateText = val + ret;
            }
            ((TextView) rootView.findViewById(R.id.TV_Estimate_Cost)).setText(ACCInfo.getMessage("ESTIMATE_COST") + estimateText + "(試算功能，僅供參考)");
        }
        else
        {
            // With estimation disabled or no stock selected, both estimate views are hidden.
            if(rootView.findViewById(R.id.TV_Estimate)!=null||rootView.findViewById(R.id.TV_Estimate_Cost)!=null){
            rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
            rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);}
        }
    }

    /**
     * Guards against no stock or an order already in progress, then sets isProcessing. Each
     * validation failure below resets isProcessing before returning. On success it builds
     * orderInfo and confirmView, fills the summary text and notices, and then chooses between a
     * password prompt and the confirm dialog.
     */
    @SuppressLint("InflateParams")
    @Override
    public void refreshOrderInfo() {
        if(stockItem == null){
            showToast("請輸入股票代碼");
            return;
        }
        // isProcessing blocks a second tap while an order is being handled. Any new early return
        // added below must set it back to false.
        if (isProcessing) {
            showToast(ACCInfo.getMessage("ORDER_PROCESSING_MESSAGE"));
            return;
        }
        isProcessing = true;
        if (!validateAccount()) {
            isProcessing = false;
            return;
        }
        if (!validateInput(true)) {
            isProcessing = false;
            return;
        }
        // The order is built from the current screen fields. The confirmation layout is inflated
        // without a parent, and it is shown later by the dialog helpers.
        orderInfo = buildOrder(rootView);
        confirmView = LayoutInflater.from(activity).inflate(R.layout.accounts_check, null, false);
        boolean isBuy = false;
        // Side "B" marks a buy. isBuy later controls the ETF limit direction and the
        // foreign-currency notice.
        if (orderInfo.getSide().trim().equals("B")) {
            isBuy = true;
            confirmView.setBackgroundColor(TradeUtility.getBuyColor());
        } else {
            confirmView.setBackgroundColor(TradeUtility.getSellColor());
        }
        ((TextView) confirmView.findViewById(R.id.TV_Data)).setTextColor(Color.BLACK);
        if (hasExtraData) {
            showExtraData();
        } else {
            confirmView.findViewById(R.id.TV_Data4).setVisibility(View.GONE);
        }
        // The stock check can still cancel the order after the confirm view has been built, so
        // isProcessing is reset here as well.
        if (needStockCheck) {
            if (!checkStock(orderInfo.getStockId())) {
                isProcessing = false;
                return;
            }
        }

        // productStatus is read as bit flags: bit 0x80 adds the product note to the name and bit
        // 0x400 enables currency display. An empty status gives 0, so neither flag is set.
        long status_long = 0;

        if(!TextUtils.isEmpty(stockItem.productStatus)){
            status_long = Long.parseLong(stockItem.productStatus);
        }

        String product_name = orderInfo.getProductName();
        if(stockItem != null) {
            if(accInfo.isShowProductNote() && ((status_long & 0x80)>0)) {
                product_name = orderInfo.getProductName().concat(" ").concat(accInfo.getProductNote());
            }
        }

        String txt_currency = "";
        boolean currency_show = false;
        // The currency suffix is shown only when the flag is set and both the currency code and
        // the currency name are present.
        if(stockItem != null && ((status_long & 0x400)>0)){
            if(!TextUtils.isEmpty(stockItem.currencyCode) && !TextUtils.isEmpty(stockItem.currencyName)){
                currency_show = true;
            }
        }

        if(currency_show?true:false){
            txt_currency = "(" + stockItem.currencyName + ")";
        }

        // setupConfirmView runs before the summary text is written into TV_Data.
        setupConfirmView(confirmView);

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("商品：");
        strBuilder.append(product_name);
        strBuilder.append('\n');
        strBuilder.append("委託：");
        strBuilder.append(orderInfo.getOrderType());
        strBuilder.append('\n');

        // Items of type GD use a fixed unit wording and a per-unit price line instead of the lot
        // and condition lines.
        if(stockItem.type.toUpperCase().equals("GD"))
        {
            strBuilder.append("數量：");
            strBuilder.append(orderInfo.getQuantity());
            strBuilder.append("單位(1單位=10台錢)");
            strBuilder.append('\n');
            if (orderInfo.getSide().trim().equals("B")) {
                strBuilder.append("買價：");
                strBuilder.append(orderInfo.getPriceText());
                strBuilder.append("(元/1台錢)");
                strBuilder.append('\n');
            } else {
                strBuilder.append("賣價：");
                strBuilder.append(orderInfo.getPriceText());
                strBuilder.append("(元/1台錢)");
                strBuilder.append('\n');
            }
        }
        else
        {
            // Pre-orders show the condition and price here. They skip the buy or sell price line
            // that regular orders show further down.
            if (isPreOrder()) {
                if (accInfo.isShowCondition() && !isEmergingOrder &&
                        !((RadioButton) rootView.findViewById(R.id.RB_Share)).isChecked()) {
                    strBuilder.append("條件：");
                    strBuilder.append(orderInfo.getCondition());
                    strBuilder.append('\n');
                }
                strBuilder.append("價格：");
                strBuilder.append(orderInfo.getPriceText());
                strBuilder.append(txt_currency);
                strBuilder.append('\n');
            } else {
                //if exist 'RB_Share' func and RB_Share is checked, not to show
                if (!((RadioButton) rootView.findViewById(R.id.RB_Share)).isChecked() && accInfo.isShowCondition() && !isEmergingOrder) {
                    // When showConditionDetail is true, ROD, IOC and FOK are shown with their
                    // explanations. Any other condition code shows an empty label.
                    if (!showConditionDetail()){
                        strBuilder.append("條件：");
                        strBuilder.append(orderInfo.getCondition());
                        strBuilder.append('\n');
                    }else{
                        // 顯示委託條件說明
                        String condition = orderInfo.getCondition();
                        String condition_name = "";
                        if (condition.equals("ROD")) {
                            condition_name = "ROD(當日有效單)";
                        } else if (condition.equals("IOC")) {
                            condition_name = "IOC(立即成交否則取消)";
                        } else if (condition.equals("FOK")) {
                            condition_name = "FOK(全部成交否則取消)";
                        } else {
                            condition_name = "";
                        }
                        strBuilder.append("條件：");
                        strBuilder.append(condition_name);
                        strBuilder.append('\n');
                    }
                }
            }

            strBuilder.append("數量：");
            strBuilder.append(orderInfo.getQuantity());
            // Order types containing 零 are counted in shares with no lot size. Other orders show
            // the lot size from orderInfo, using 張 wording when useLotUnit is true and 單位 wording
            // otherwise.
            if (useLotUnit()) {
                strBuilder.append(orderInfo.getOrderType().contains("零") ? "股" : "張");
                strBuilder.append(orderInfo.getOrderType().contains("零") ? "" : "(1張"+orderInfo.getLotSize()+"股)");
            	strBuilder.append('\n');
            } else {
                strBuilder.append(orderInfo.getOrderType().contains("零") ? "股" : "單位");
                strBuilder.append(orderInfo.getOrderType().contains("零") ? "" : "(1單位"+orderInfo.getLotSize()+"股)");
            	strBuilder.append('\n');
            }
            // The amount line appears only when an estimate exists. Without one, the price line
            // ends without a newline, and the recommended-broker block supplies its own newline.
            if (!TextUtils.isEmpty(estimateText)) {
                if (!isPreOrder()) {
                    if (orderInfo.getSide().trim().equals("B")) {
                        strBuilder.append("買價：");
                        strBuilder.append(orderInfo.getPriceText());
                        strBuilder.append(txt_currency);
                        strBuilder.append('\n');
                    } else {
                        strBuilder.append("賣價：");
                        strBuilder.append(orderInfo.getPriceText());
                        strBuilder.append(txt_currency);
                        strBuilder.append('\n');
                    }
                }
                strBuilder.append("委託價金：");
                strBuilder.append(estimateText);
                strBuilder.append("(試算功能，僅供參考)");
            } else {
                if (!isPreOrder()) {
                    if (orderInfo.getSide().trim().equals("B")) {
                        strBuilder.append("買價：");
                        strBuilder.append(orderInfo.getPriceText());
                        strBuilder.append(txt_currency);
                    } else {
                        strBuilder.append("賣價：");
                        strBuilder.append(orderInfo.getPriceText());
                        strBuilder.append(txt_currency);
                    }
                }
            }
        }

        if(accInfo.isShowOrderNotice()) {
            showOrderNotice(confirmView, orderInfo, stockItem);
        }

        if(accInfo.isShowOrderRemark()) {
            showOrderRemark(confirmView, orderInfo, stockItem);
        }

        // The odd-lot notice flag is true only for non-emerging share orders placed strictly
        // between 09:00 and 13:30, by the time that isWithinTimeRange parses.
        if (!isEmergingOrder && ((RadioButton) rootView.findViewById(R.id.RB_Share)).isChecked() && this.isWithinTimeRange("0900", "1330")) {
            showOddLotNotice(confirmView, true);
        } else {
            showOddLotNotice(confirmView, false);
        }

        if (accInfo.isShowRecommendBroker() && isEmergingOrder) {
            strBuilder.append('\n');
            strBuilder.append("推薦券商：");
            strBuilder.append(orderInfo.getRecommendBroker());
        }

        // 零股交易
        if (((RadioButton) rootView.findViewById(R.id.RB_Share)).isChecked() && !isEmergingOrder) {

            // Share orders get a styled span from buildConfirmSpan, and all other orders get plain
            // text.
            SpannableStringBuilder data = buildConfirmSpan(strBuilder.toString());
            ((TextView) confirmView.findViewById(R.id.TV_Data)).setText(data);
        }
        else {
            ((TextView) confirmView.findViewById(R.id.TV_Data)).setText(strBuilder.toString());
        }

        boolean isFirstFiveETF_BelowLimit = isFirstFiveEtfBelowLimit();
        //是否有適用參考價的委託條件項目
        boolean isFirstFiveETF_Price = orderInfo.getPrice().equals("#1") || orderInfo.getPrice().equals("#3") || orderInfo.getPrice().equals("#5") || orderInfo.getPrice().equals("#9");
        // isFirstFiveETF_Price is true only for the four listed price codes. When it is true, the
        // ETF or warrant notice branch below is skipped.
        boolean isWarrant = MarketType.isWarrantItem(activity, stockItem.type);

        // A buy above 1.3 × yClose, or a sell below 0.7 × yClose, gets a red warning. For example,
        // with yClose 20 a buy at 26.5 exceeds 26, the rate is (26.5 − 20) / 20 = 0.325, and [1]
        // becomes "32.50%".
        if(isFirstFiveETF_BelowLimit)
        {
            String ref;
            confirmView.findViewById(R.id.TV_Data2).setVisibility(View.VISIBLE);
            ref = stockItem.yClose;
            NumberFormat percentFormat ;
            if(!TextUtils.isEmpty(ref)) {
                if (isBuy) {
                    if (Double.valueOf(ref) * 1.3 < Double.valueOf(resolvePrice(orderInfo.getPrice()))) {
                        TextView view = confirmView.findViewById(R.id.TV_Data2);
                        view.setTextColor(Color.RED);
                        String messageTxt = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG1");
                        if (isEtfStock())
                            messageTxt = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG2");
                        String order_price = orderInfo.getPrice().startsWith("#") ? resolvePrice(orderInfo.getPrice()) : orderInfo.getPrice();
                        String result = NumberUtils.divide(orderHelper.calculate("-", order_price, ref), ref, 4);
                        // An empty division result is treated as 0 so parseDouble does not fail.
                        if (TextUtils.isEmpty(result)) {
                            result = "0";
                        }
                        percentFormat = NumberFormat.getPercentInstance();
                        percentFormat.setMinimumFractionDigits(2);
                        double rate = Double.parseDouble(result);
                        messageTxt = messageTxt.replace("[0]", ref);
                        messageTxt = messageTxt.replace("[1]", percentFormat.format(rate));
                        view.setText(messageTxt);
                    }
                } else {
                    if (Double.valueOf(ref) * 0.7 > Double.valueOf(resolvePrice(orderInfo.getPrice()))) {
                        TextView view = confirmView.findViewById(R.id.TV_Data2);
                        view.setTextColor(Color.RED);
                        String messageTxt = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG1");
                        if (isEtfStock())
                            messageTxt = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG2");
                        String order_price = orderInfo.getPrice().startsWith("#") ? resolvePrice(orderInfo.getPrice()) : orderInfo.getPrice();
                        String result = NumberUtils.divide(orderHelper.calculate("-", ref, order_price), ref, 4);
                        if (TextUtils.isEmpty(result)) {
                            result = "0";
                        }
                        percentFormat = NumberFormat.getPercentInstance();
                        percentFormat.setMinimumFractionDigits(2);
                        double rate = Double.parseDouble(result);
                        messageTxt = messageTxt.replace("[0]", ref);
                        messageTxt = messageTxt.replace("[1]", percentFormat.format(rate));
                        view.setText(messageTxt);
                    }
                }
            }

            // The first-entry ETF warning turns TV_Data2 red whenever it applies, but it replaces
            // the text only for the CTY product ID when showFirstEtfLimit is set.
            if(accInfo.isFirst_ETF_limit && isEtfStock()) // ETF -初次進場警語
            {
                String messageTxt = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG3");
                TextView view = confirmView.findViewById(R.id.TV_Data2);
                view.setTextColor(Color.RED);
                if (accInfo.getTPProdID().toUpperCase().equals("CTY") && showFirstEtfLimit)
                    view.setText(messageTxt.replace("[0]", firstEtfLimitValue));
            }

        }
        else if( (isEtfStock() || isWarrant) && !isFirstFiveETF_Price ) {
            // For ETFs and warrants priced without the reference-price codes, notices are
            // collected into one red block in TV_Data2.
            confirmView.findViewById(R.id.TV_Data2).setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            Properties prop = Properties.getInstance();

            if(isWarrant) // 權證預警語
            {
                if (prop.isWarrantAlert) {
                    float yClose, orderPrice;
                    if (TextUtils.isEmpty(stockItem.yClose)) {
                        yClose = 0.0f;
                    } else {
                        yClose = Float.parseFloat(stockItem.yClose);
                    }
                    orderPrice = Float.parseFloat(orderInfo.getPrice());
                    float diff = Math.abs(orderPrice - yClose);
                    // The warrant alert gives the percentage gap from yClose, scaled by 100 and
                    // rounded up at two decimals, with a sign for direction. For example, yClose 2
                    // and price 3 give a diff of 1, a rate of 0.5, and "+" with 50.0.
                    float rate = NumberUtils.divideFloat(diff, yClose, 6);
                    BigDecimal hundred = new BigDecimal(100);
                    BigDecimal r1 = new BigDecimal(rate);
                    rate = NumberUtils.multiplyDecimal(r1, hundred, 2, RoundingMode.CEILING).floatValue();
                    String sign = "";
                    if (orderPrice > yClose)
                        sign = "+";
                    else if (orderPrice < yClose)
                        sign = "-";
                    builder.append(accInfo.getMessage("ORDER_NONLIMIT_WARRANT_ALERT", sign, String.valueOf(rate)));
                    builder.append("\r\n");
                }
            }

            String emergingStockMsg = ACCInfo.getMessage("EMERGING_STOCK_LIMIT");
            // The emerging-stock notice is added only when the message exists, differs from its
            // own key name, and the item's marketType is "06".
            boolean isEmergingStock = !TextUtils.isEmpty(emergingStockMsg) && !emergingStockMsg.equals("EMERGING_STOCK_LIMIT") && stockItem.marketType.equals("06");
            if(isEmergingStock) { // 興櫃逐筆揭示
                builder.append(emergingStockMsg);
            }

            // TV_Data2 gets new text only if at least one notice was added.
            if( builder.length() > 0){
                TextView view = confirmView.findViewById(R.id.TV_Data2);
                view.setTextColor(Color.RED);
                view.setText(builder.toString());
            }
        }
        else{
            confirmView.findViewById(R.id.TV_Data2).setVisibility(View.GONE);
        }

        // The cost line is shown only for a buy. For a sell it is cleared and hidden.
        if (accInfo.isShowCostPrice()) {
            if (((RadioButton) rootView.findViewById(R.id.s_rb_buy)).isChecked() && !((RadioButton) rootView.findViewById(R.id.s_rb_sell)).isChecked()) {
                String str_out = "成本預估(不含費用):" + getEstimateCost() + "元";
                ((TextView) confirmView.findViewById(R.id.COST_PRICE)).setText(str_out);
                confirmView.findViewById(R.id.COST_PRICE).setVisibility(View.VISIBLE);
            } else {
                ((TextView) confirmView.findViewById(R.id.COST_PRICE)).setText("");
                confirmView.findViewById(R.id.COST_PRICE).setVisibility(View.GONE);
            }
        }

        // 突顯外幣投資
        if(isBuy && currency_show?true:false)
        {
            // For a foreign-currency buy, the notice starts with a 20-dash rule. The spans colour
            // indices 0-20 (the dashes) black and everything from the newline on red, so the two
            // spans depend on the rule being exactly 20 characters.
            TextView view = confirmView.findViewById(R.id.TV_Data3);
            view.setVisibility(View.VISIBLE);
            StringBuilder builder1 = new StringBuilder();
            builder1.append("--------------------");
            builder1.append('\n');
            builder1.append(accInfo.getMessage("ORDER_FOREIGNMONEY_NITICE", stockItem.currencyName));

            SpannableStringBuilder align_left = new SpannableStringBuilder(builder1.toString());
            align_left.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            align_left.setSpan(new ForegroundColorSpan(Color.RED), 20, builder1.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            view.setText(align_left);
        }

        // The buttons are set up before LinearLayout02 is detached from its parent.
        setupConfirmButtons();
        LinearLayout linearLayout = ((LinearLayout) confirmView.findViewById(R.id.LinearLayout02));
        ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);

        // W1000 is shown only when a warning message exists.
        if (TextUtils.isEmpty(warningMessage)) {
            confirmView.findViewById(R.id.W1000).setVisibility(View.GONE);
        } else {
            ((TextView) confirmView.findViewById(R.id.W1000)).setText(warningMessage);
            confirmView.findViewById(R.id.W1000).setVisibility(View.VISIBLE);
        }
        // A stored TCP trade password skips the prompt. Otherwise a prompt appears only while
        // isPasswordPrompted is false. Once it is set, later calls in this branch open no dialog
        // at all.
        if (needTradePassword) {
            if (orderRecord.isTcpLogin() && orderRecord.hasTcpPassword()) { // 已設定TCP次交易密碼，不跳出輸入框。
                showConfirmDialog();
            } else if (!isPasswordPrompted) {
                isPasswordPrompted = true;
                // Order records with flag 14 use the TP password dialog instead of the trade
                // password flow.
                if (orderRecord != null && orderRecord.hasFlag(14)) {
                    showTpPasswordDialog();
                } else {
                    // In hide-dialog mode 1, a stored per-account marker means the saved password
                    // bytes are loaded into the order and login runs automatically. Without the
                    // marker, the trade password dialog is shown.
                    if (TPParameters.getInstance().getHideTradeDialogMode() == 1) {
                        String sFlag = tradeUtility.buildTpKey("HideTradeDialog", userInfo.getAccountId());
                        if (CertificateUtil.loadData(activity, sFlag) != null) {
                            sFlag = tradeUtility.buildTpKey("TWPD", userInfo.getAccountId());
                            byte[] data = CertificateUtil.loadData(activity, sFlag);
                            orderInfo.setTpPassword(CacheUtil.bytesToString(data));
                            autoLoginTradePassword();
                        } else {
                            showTradePasswordDialog();
                        }
                    } else if (TPParameters.getInstance().getTradePasswordMode() != 0) {
                        // When a graphic keyboard with a non-empty saved graphic password is in
                        // use, login runs automatically. Otherwise the transaction password dialog
                        // opens.
                        if (orderHelper.isGraphicKeyboard() && !keyboardSetting.getGraphicPassword().equals("")) { // 使用繪圖鍵盤
                            autoLoginTradePassword(); // auto login tp
                        } else {
                            showTransactionPasswordDialog(); // use dialog login tp
                        }
                    } else {
                        autoLoginTradePassword(); // auto login tp
                    }
                }
            }
        } else {
            showConfirmDialog();
        }

        // The price alert toast is shown at most once, tracked by isPriceAlertShown.
        if (!isPriceAlertShown) {
            showToast(accInfo.getMessage("ORDER_MASURE_PRICE_ALERT_MSG", "\n"));
            isPriceAlertShown = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // super.onCreateView inflates and sets rootView, which this method then uses and returns.
        super.onCreateView(inflater, viewGroup, savedInstanceState);

        quantityEdit = ((EditText) rootView.findViewById(R.id.ET_VOL));
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only quantity edits trigger a recalculation here, and each typed character
                // recalculates and rewrites the estimate views.
                updateEstimateCost();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        return rootView;
    }

}
