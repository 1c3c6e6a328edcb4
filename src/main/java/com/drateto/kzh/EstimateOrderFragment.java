/*
 * Works out an estimated order amount as the user edits a stock order form, and builds the
 * confirmation view shown before an order is sent. Each change to the quantity field calls
 * updateEstimateCost, which asks calculateEstimate for price times quantity, adjusted by side: a
 * buy adds commission, and a sell subtracts commission and transfer tax. All rounding uses
 * roundToUnit with accInfo.estimateSetting. The comma-grouped result is kept in estimateCost, and
 * showOrderConfirm later reads it into the confirmation text. showOrderConfirm guards itself with
 * isProcessing, validates, builds orderData, adds ETF, warrant, emerging-stock and
 * foreign-currency warnings, then picks a trade-password path.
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
import com.drateto.trade.order.OrderFragment;
import com.drateto.trade.setup.TradeUtility;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.utility.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * @brief 下單頁面訊息的Fragment
 */
public class EstimateOrderFragment extends OrderFragment {
    /**
     * Holds the last comma-grouped estimate that updateEstimateCost displayed, and
     * showOrderConfirm reads it. It is null until updateEstimateCost first takes its display
     * branch, and empty when no estimate could be made; TextUtils.isEmpty treats both the same, so
     * the confirmation then leaves out the 委託價金 line.
     */
    private String estimateCost;

    /**
     * @brief 計算委託金額
     */
    private String calculateEstimate() {
        // An empty price or an empty volume hides both estimate views and returns null, which
        // updateEstimateCost turns into an empty estimate.
        if (((EditText)rootView.findViewById(R.id.ET_Price)).getText().toString().trim().equals("")) {
            if (rootView.findViewById(R.id.TV_Estimate) != null || rootView.findViewById(R.id.TV_Estimate_Cost) != null) {
                rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);
            }
            return null;
        } else {
            if (((EditText)rootView.findViewById(R.id.ET_VOL)).getText().toString().trim().equals("")) {
                if (rootView.findViewById(R.id.TV_Estimate) != null || rootView.findViewById(R.id.TV_Estimate_Cost) != null) {
                    rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                    rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);
                }
                return null;
            } else {
                String tempPrice = ((EditText)rootView.findViewById(R.id.ET_Price)).getText().toString();
                // A price keyword is replaced by a price from stockItem. 漲停 uses upPrice and 跌停
                // uses downPrice. 平盤 uses yClose. 定價 and 市價 use the last deal, but fall back to
                // yClose when deal is "0" or empty.
                if (tempPrice.contains("漲停") || tempPrice.contains("跌停") || tempPrice.contains("定價") || tempPrice.contains("平盤") || tempPrice.contains("市價")) {
                    if (tempPrice.contains("漲停"))
                        tempPrice = stockItem.upPrice;
                    else if (tempPrice.contains("跌停"))
                        tempPrice = stockItem.downPrice;
                    else if (tempPrice.contains("定價")) {
                        if ("0".equals(stockItem.deal) || "".equals(stockItem.deal))
                            tempPrice = stockItem.yClose;
                        else
                            tempPrice = stockItem.deal;
                    } else if (tempPrice.contains("平盤"))
                        tempPrice = stockItem.yClose;
                    else if (tempPrice.contains("市價")) {
                        if ("0".equals(stockItem.deal) || "".equals(stockItem.deal))
                            tempPrice = stockItem.yClose;
                        else
                            tempPrice = stockItem.deal;
                    }
                }

                // Placeholder prices such as "-", "--" or zero forms give no estimate. Unlike the
                // empty-field cases, this path leaves the views as updateEstimateCost set them.
                if (tempPrice == null || tempPrice.length() == 0 || tempPrice.equals("0") || tempPrice.equals("-") || tempPrice.equals("--") || tempPrice.equals("0.") || tempPrice.equals("0.00")) {
                    return null;
                } else {
                    // Both texts are parsed with Double.parseDouble, so a non-numeric price or
                    // volume throws NumberFormatException here.
                    double cost = NumberUtils.multiply(Double.parseDouble(tempPrice), Double.parseDouble(((EditText)rootView.findViewById(R.id.ET_VOL)).getText().toString()));
                    if (rootView.findViewById(R.id.s_rb_buy) != null && ((RadioButton)rootView.findViewById(R.id.s_rb_buy)).isChecked()) {
                        // Buy: the amount is rounded with estimateSetting[0] as the method and
                        // estimateSetting[1] as the power of ten, then commission is added. For
                        // example, with price 10.5 and volume 1000 the cost is 10500; with method
                        // 0 and power 0 this stays 10500, and a commission of 20 gives "10520.0".
                        return "" + (roundToUnit(cost, accInfo.estimateSetting[0], accInfo.estimateSetting[1]) + calculateCommission(cost));
                    } else if (rootView.findViewById(R.id.s_rb_sell) != null && ((RadioButton)rootView.findViewById(R.id.s_rb_sell)).isChecked()) {
                        // Sell: the rounded amount is reduced by both the commission and the
                        // transfer tax, and each of these is rounded separately with
                        // estimateSetting[2] and [3].
                        return "" + (roundToUnit(cost, accInfo.estimateSetting[0], accInfo.estimateSetting[1]) - calculateCommission(cost) - calculateTransferTax(cost));
                    } else {
                        // When neither side is checked, the views are hidden but the unadjusted
                        // cost is still returned. updateEstimateCost therefore still formats it
                        // and stores it in estimateCost.
                        if (rootView.findViewById(R.id.TV_Estimate) != null || rootView.findViewById(R.id.TV_Estimate_Cost) != null) {
                            rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
                            rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);
                        }
                        // The string comes from double concatenation, for example "10500.0", and
                        // it switches to scientific form such as "1.05E7" at ten million or more,
                        // which updateEstimateCost expands.
                        return "" + cost;
                    }
                }
            }
        }
    }

    /**
     * @brief 計算交易稅
     */
    private double calculateTransferTax(double estimateCost) {
        // The tax is the amount times accInfo.transferTax, rounded like commission. For example,
        // 10500 × 0.003 = 31.5, which becomes 31 with method 0 and power 0.
        double transferTax = NumberUtils.multiply(estimateCost, accInfo.transferTax);
        return roundToUnit(transferTax, accInfo.estimateSetting[2], accInfo.estimateSetting[3]);
    }

    /**
     * @brief 計算手續費
     */
    private double calculateCommission(double estimateCost) {
        // Commission starts at MinCharge and is replaced only when amount × charge is above it.
        // The comparison uses the unrounded product. For example, 10500 × 0.001425 ≈ 14.96, which
        // is under a MinCharge of 20, so the result is 20.
        double commission = accInfo.MinCharge;
        if (estimateCost * accInfo.charge > commission) {
            commission = roundToUnit(NumberUtils.multiply(estimateCost, accInfo.charge), accInfo.estimateSetting[2], accInfo.estimateSetting[3]);
        }
        return commission;
    }

    /**
     * @brief 以10的number次方為單位取整，method 0:無條件捨去 1:捨去後加半個單位 2:無條件進位，其他值不處理
     */
    private double roundToUnit(double num, int method, int number) {
        // unit is 10 to the power number, so number 1 gives 10. For example, with num 1234.5, temp
        // is 123.45. Method 0 gives 1230, method 1 gives 1235 and method 2 gives 1240. An exact
        // 1230 stays 1230 under method 2. The (int) casts truncate toward zero and saturate at
        // Integer.MAX_VALUE.
        int unit = (int)Math.pow(10, number);
        double temp = num / unit;
        switch (method) {
            case 0:
                return ((int)temp) * unit;
            case 1:
                return (((int)temp) + 0.5) * unit;
            case 2:
                if (((int)temp) == temp)
                    return ((int)temp) * unit;
                else
                    return (((int)temp) + 1) * unit;
        }

        // Any method other than 0, 1 or 2 returns num unchanged.
        return num;
    }

    @Override
    protected void updateEstimateCost() {
        // The estimate is shown only when the account enables isEstimateCost and a stock is
        // selected. In the else branch estimateCost keeps its previous value.
        if (accInfo.isEstimateCost && stockItem != null) {
            rootView.findViewById(R.id.TV_Estimate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.VISIBLE);
            String estimateResult = calculateEstimate();
            String tempEstimateCost = estimateResult == null ? "" : estimateResult;
            String estimateCostPostfix = "";
            // 除了小數，幾千幾萬也會有逗點
            if (tempEstimateCost.contains("E")) {
                String temp[] = tempEstimateCost.split("E");
                String tempFront[] = temp[0].split("\\.");
                int tempFrontLength = tempFront[1].length();
                if (tempFrontLength < Integer.parseInt(temp[1])) {
                    for (int i = 0; i < Integer.parseInt(temp[1]) - tempFrontLength; i++) {
                        tempFront[1] = tempFront[1] + "0";
                    }
                } else if (tempFrontLength > Integer.parseInt(temp[1])) {
                    tempFront[1] = tempFront[1].substring(0, Integer.parseInt(temp[1])) + "." + tempFront[1].substring(Integer.parseInt(temp[1]));
                }
                tempEstimateCost = tempFront[0] + tempFront[1];
            }
            // Only the integer part is kept and grouped in threes from the right, and the fraction
            // after '.' is dropped. For example, "10500.0" becomes "10,500". An empty estimate
            // stays empty.
            String number[] = tempEstimateCost.split("\\.");
            String front = number[0];
            String back = "";
            while (front.length() > 3) {
                back = "," + front.substring(front.length() - 3) + back;
                front = front.substring(0, front.length() - 3);
            }
            tempEstimateCost = front + back;
            // The value is stored before it is displayed, so a later showOrderConfirm shows the
            // same figure the user saw.
            estimateCost = tempEstimateCost;
            ((TextView)rootView.findViewById(R.id.TV_Estimate_Cost)).setText(ACCInfo.getMessage("ESTIMATE_COST") + tempEstimateCost + "(試算功能，僅供參考)");
        } else if(rootView.findViewById(R.id.TV_Estimate) != null || rootView.findViewById(R.id.TV_Estimate_Cost) != null) {
            rootView.findViewById(R.id.TV_Estimate).setVisibility(View.GONE);
            rootView.findViewById(R.id.TV_Estimate_Cost).setVisibility(View.GONE);
        }
    }

    /**
     * @brief 顯示下單確認頁面
     */
    @Override
    @SuppressLint("InflateParams")
    public void showOrderConfirm() {
        // isProcessing blocks a second entry. Each early return below clears it again so the user
        // can retry.
        if (stockItem != null && !isProcessing) {
            isProcessing = true;

            // The account is validated before the input, and input validation runs with its flag
            // set to true.
            if (!validateAccount()) {
                isProcessing = false;
                return;
            }

            if (!validateInput(true)) {
                isProcessing = false;
                return;
            }

            // 組OrderRecord
            orderData = buildOrder(rootView);

            // Inflate確認介面
            confirmView = LayoutInflater.from(activity).inflate(R.layout.accounts_check, null, false);

            // 設定View的背景，依買賣別著色
            boolean isBS = orderData.getSide().trim().equals("B");
            // Side "B" picks the buy background colour; any other side gets the sell colour.
            if (isBS)
                confirmView.setBackgroundColor(TradeUtility.getBuyColor());
            else
                confirmView.setBackgroundColor(TradeUtility.getSellColor());

            // 讓確認頁面的訊息一致，永遠都是黑色
            ((TextView)confirmView.findViewById(R.id.TV_Data)).setTextColor(Color.BLACK);

            // The fourth data row appears only when there is extra data to show.
            if (hasExtraData)
                showExtraData();
            else
                confirmView.findViewById(R.id.TV_Data4).setVisibility(View.GONE);

            // The price check runs after the confirm view has been inflated, but a failure returns
            // before anything is shown.
            if (needPriceCheck && !checkPriceValid(orderData.getPriceText())) {
                isProcessing = false;
                return;
            }

            StringBuilder stringOrder = new StringBuilder();

            // intraStatus stays 0 when oddIntraProductStatus is empty, so none of the bit tests
            // below pass. A non-numeric status throws NumberFormatException.
            long intraStatus = 0;
            String goodsID = orderData.getStockId(); // 商品代碼
            String tempIntrProductStatus = "";
            if (stockItem != null) {
                tempIntrProductStatus = stockItem.oddIntraProductStatus;
            }
            if (!TextUtils.isEmpty(tempIntrProductStatus)) {
                intraStatus = Long.parseLong(tempIntrProductStatus);
            }

            // 依商品狀態 bit 7 在商品代碼後加上市場代碼
            if (stockItem != null && accInfo.isShowProductNote()) {
                if ((intraStatus & 0x080L) > 0) {
                    goodsID = orderData.getStockId().concat(" ").concat(accInfo.getProductNote());
                }
            }

            // 缺少幣別代碼或幣別名稱時不顯示幣別資訊
            boolean isShowCurrencyInfo = stockItem != null && (intraStatus & 0x0400L) > 0 && !TextUtils.isEmpty(stockItem.currencyCode) && !TextUtils.isEmpty(stockItem.currencyName);
            // The currency name in brackets is added after the buy or sell price in both text
            // layouts below.
            String currencyPostfix = isShowCurrencyInfo ? "(" + stockItem.currencyName + ")" : "";

            // The confirm view is set up before its text is filled in.
            setupConfirmView(confirmView);

            stringOrder.append("商品：" + goodsID).append('\n');
            stringOrder.append("委託：").append(orderData.getOrderType()).append('\n');
            stringOrder.append("數量：" + orderData.getQuantity() + "股").append("\n");
            // With an estimate, the price line ends in a newline and the 委託價金 line follows it.
            // Without one, the price is the last line.
            if (!TextUtils.isEmpty(estimateCost)) {
                if (orderData.getSide().trim().equals("B")) {
                    stringOrder.append("買價：" + orderData.getPriceText() + currencyPostfix).append("\n");
                } else {
                    stringOrder.append("賣價：" + orderData.getPriceText() + currencyPostfix).append("\n");
                }
                stringOrder.append("委託價金：" + estimateCost + "(試算功能，僅供參考)");
            } else {
                if (orderData.getSide().trim().equals("B"))
                    stringOrder.append("買價：").append(orderData.getPriceText() + currencyPostfix);
                else
                    stringOrder.append("賣價：").append(orderData.getPriceText() + currencyPostfix);
            }
            if (accInfo.isShowOrderNotice()) {
                showOrderNotice(confirmView, orderData, stockItem);
            }

            if (accInfo.isShowOrderRemark()) {
                showOrderRemark(confirmView, orderData, stockItem);
            }

            // The form fields are cleared only after orderData and the confirmation text have been
            // built from them.
            clearTextFields();

            SpannableStringBuilder s = buildConfirmSpan(stringOrder.toString());
            ((TextView)confirmView.findViewById(R.id.TV_Data)).setText(s);

            // ETF
            boolean isETF = this.isFirstFiveEtfBelowLimit();

            // These price codes count as not agreed. In the non-ETF branch they suppress the ETF
            // and warrant warnings.
            boolean NotAgreed = orderData.getPrice().equals("#1")
                    || orderData.getPrice().equals("#5")
                    || orderData.getPrice().equals("#9");

            // 一般權證
            boolean NorWarrant = MarketType.isWarrantItem(activity, stockItem.type);

            // For this ETF case, a buy warns when the order price is above 1.3 × yClose, and a
            // sell warns when it is below 0.7 × yClose. If neither applies, TV_Data2 is visible
            // but its text is not set here.
            if (isETF) {
                confirmView.findViewById(R.id.TV_Data2).setVisibility(View.VISIBLE);
                String referencePrice;


                if (!TextUtils.isEmpty(stockItem.yClose)) // 參考價格不可為空
                    referencePrice = stockItem.yClose;
                else
                    referencePrice = "";

                if (!TextUtils.isEmpty(referencePrice)) {
                    if (isBS) {
                        // For example, with yClose 100, a buy at 135 is above 130. The difference
                        // is 35 and the rate 0.35 is shown as 35.00%.
                        if (Double.valueOf(referencePrice) * 1.3 < Double.valueOf(resolvePrice(orderData.getPrice()))) {
                            TextView dataTwo = confirmView.findViewById(R.id.TV_Data2);
                            dataTwo.setTextColor(Color.RED);

                            String msgEtf = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG1");
                            if (isEtfStock())
                                msgEtf = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG2");
                            String fixPrice;
                            if (orderData.getPrice().startsWith("#"))
                                fixPrice = resolvePrice(orderData.getPrice());
                            else
                                fixPrice = orderData.getPrice();

                            // The difference is order price minus reference for a buy, and
                            // reference minus order price for a sell, so the rate is positive in
                            // both cases.
                            String tempPrice = orderHelper.calculate("-", fixPrice, referencePrice);
                            String diffRate = NumberUtils.divide(tempPrice, referencePrice, 4);
                            NumberFormat numberFormat = NumberFormat.getPercentInstance();
                            numberFormat.setMinimumFractionDigits(2);

                            // An empty quotient from divide is treated as 0, which shows 0.00%.
                            double d = Double.parseDouble(TextUtils.isEmpty(diffRate) ? "0" : diffRate);
                            String etfContent = msgEtf.replace("[0]", referencePrice).replace("[1]", numberFormat.format(d));
                            dataTwo.setText(etfContent);
                        }
                    } else {
                        // For example, with yClose 100, a sell at 60 is below 70. The difference
                        // is 40 and the message shows 40.00%.
                        if (Double.valueOf(referencePrice) * 0.7 > Double.valueOf(resolvePrice(orderData.getPrice()))) {
                            TextView dataTwo = confirmView.findViewById(R.id.TV_Data2);
                            dataTwo.setTextColor(Color.RED);

                            String msgEtf = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG1");
                            if (isEtfStock())
                                msgEtf = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG2");
                            String fixPrice;
                            if (orderData.getPrice().startsWith("#"))
                                fixPrice = resolvePrice(orderData.getPrice());
                            else
                                fixPrice = orderData.getPrice();

                            String tempPrice = orderHelper.calculate("-", referencePrice, fixPrice);
                            String diffRate = NumberUtils.divide(tempPrice, referencePrice, 4);
                            NumberFormat numberFormat = NumberFormat.getPercentInstance();
                            numberFormat.setMinimumFractionDigits(2);

                            double d = Double.parseDouble(TextUtils.isEmpty(diffRate) ? "0" : diffRate);
                            String etfContent = msgEtf.replace("[0]", referencePrice).replace("[1]", numberFormat.format(d));
                            dataTwo.setText(etfContent);
                        }
                    }
                }

                // This runs after the deviation check and can overwrite TV_Data2 with MSG3, but
                // only for the CTY product when showFirstEtfLimit is set.
                if (accInfo.isFirst_ETF_limit) {
                    if (isEtfStock()) {
                        String etfContent = ACCInfo.getMessage("CAP_FIRST5_ETF_LIMIT_COMFIRM_MSG3");
                        TextView dataTwo = confirmView.findViewById(R.id.TV_Data2);
                        dataTwo.setTextColor(Color.RED);
                        if (accInfo.getTPProdID().toUpperCase().equals("CTY") && showFirstEtfLimit) {
                            etfContent = etfContent.replace("[0]", firstEtfLimitValue);
                            dataTwo.setText(etfContent);
                        }
                    }
                }
            } else {
                // Outside the ETF-limit case, a warning area is shown only for ETF stocks or
                // warrants whose price is not one of the not-agreed codes; otherwise the area is
                // hidden.
                if ((isEtfStock() || NorWarrant) && !NotAgreed) {
                    confirmView.findViewById(R.id.TV_Data2).setVisibility(View.VISIBLE);

                    StringBuilder warningBuilder = new StringBuilder();

                    Properties config = Properties.getInstance();

                    // 一般權證
                    if (NorWarrant && config.isWarrantAlert) {
                        // An empty yClose is taken as 0, while the order price is parsed directly
                        // with Float.parseFloat.
                        float yesterDayPrice = 0.0f;
                        if (!TextUtils.isEmpty(stockItem.yClose)) { // 昨收可能為空
                            yesterDayPrice = Float.parseFloat(stockItem.yClose);
                        }

                        float orderPrice = Float.parseFloat(orderData.getPrice());
                        float rateP = Math.abs(orderPrice - yesterDayPrice); // 漲跌

                        // The change is |order − yClose| / yClose to 6 places, then ×100 rounded
                        // up to 2 places. For example, yClose 2.00 and order 2.50 give 0.25, which
                        // becomes 25.0 with sign "+".
                        float percentage = NumberUtils.divide(rateP, yesterDayPrice, 6);
                        percentage = NumberUtils.multiply(new BigDecimal(percentage), new BigDecimal(100), 2, RoundingMode.CEILING).floatValue(); // 百分比

                        String signSymbol = "";

                        // Equal prices leave the sign empty.
                        if (orderPrice > yesterDayPrice) {
                            signSymbol = "+";
                        } else if (orderPrice < yesterDayPrice) {
                            signSymbol = "-";
                        }

                        String priceRate = accInfo.getMessage(
                                 "ORDER_NONLIMIT_WARRANT_ALERT",
                                signSymbol,
                                String.valueOf(percentage)
                        );

                        warningBuilder.append(priceRate).append("\r\n");
                    }

                    // 新興股票
                    String msg = ACCInfo.getMessage("EMERGING_STOCK_LIMIT");
                    // A message counts as configured only when it is non-empty and differs from
                    // its own key. It is added only when marketType is "06".
                    boolean isEmergingStock = !TextUtils.isEmpty(msg) && !msg.equals("EMERGING_STOCK_LIMIT") && stockItem.marketType.equals("06");
                    if (isEmergingStock) {
                        warningBuilder.append(msg);
                    }

                    // TV_Data2 gets text only when at least one warning was added.
                    if (warningBuilder.length() > 0) {
                        TextView dataTwo = confirmView.findViewById(R.id.TV_Data2);
                        dataTwo.setTextColor(Color.RED);
                        dataTwo.setText(warningBuilder.toString());
                    }
                } else {
                    confirmView.findViewById(R.id.TV_Data2).setVisibility(View.GONE);
                }
            }

            // 成本公式
            if (accInfo.isShowCostPrice()) {
                // The cost line appears only when buy is checked and sell is not; otherwise it is
                // cleared and hidden.
                if (((RadioButton)rootView.findViewById(R.id.s_rb_buy)).isChecked() && !((RadioButton)rootView.findViewById(R.id.s_rb_sell)).isChecked()) {
                    String cost = "成本預估(不含費用):" + getEstimateCost() + "元";
                    ((TextView)confirmView.findViewById(R.id.COST_PRICE)).setText(cost);
                    confirmView.findViewById(R.id.COST_PRICE).setVisibility(View.VISIBLE);
                } else {
                    ((TextView)confirmView.findViewById(R.id.COST_PRICE)).setText("");
                    confirmView.findViewById(R.id.COST_PRICE).setVisibility(View.GONE);
                }
            }

            // 買進外幣計價商品時顯示幣別提醒
            if (isBS && isShowCurrencyInfo) {
                TextView textview = confirmView.findViewById(R.id.TV_Data3);
                textview.setVisibility(View.VISIBLE);

                StringBuilder warining = new StringBuilder();
                warining.append("--------------------").append('\n');
                warining.append(accInfo.getMessage("ORDER_FOREIGNMONEY_NITICE", stockItem.currencyName));
                SpannableStringBuilder ssb = new SpannableStringBuilder(warining.toString());
                // The first 20 characters are the dash rule, which stays black. Everything after
                // it, including the newline and the notice, is red.
                ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.RED), 20, warining.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                textview.setText(ssb);
            }

            // The buttons are set up after all confirmation content has been filled in.
            setupConfirmButtons();

            // LinearLayout02 is removed from its parent inside confirmView.
            LinearLayout parentView = confirmView.findViewById(R.id.LinearLayout02);
            ((ViewGroup) parentView.getParent()).removeView(parentView);

            // 處理錯誤訊息
            if (TextUtils.isEmpty(warningMessage)) {// 沒有訊息時該區域不顯示
                confirmView.findViewById(R.id.W1000).setVisibility(View.GONE);
            } else {
                ((TextView)confirmView.findViewById(R.id.W1000)).setText(warningMessage);
                confirmView.findViewById(R.id.W1000).setVisibility(View.VISIBLE);
            }

            // When the order is not ready, the view is reset. A quick order that skips
            // confirmation also resets the view. Otherwise the password step runs at most once,
            // guarded by isPasswordPrompted.
            if (isReady) {
                if (orderRecord.isQuickOrder() && orderRecord.isSkipConfirm()) {
                    resetOrderView();
                }
                else if (!isPasswordPrompted) {
                    isPasswordPrompted = true;

                    // 顯示Dialog
                    if (orderRecord != null && orderRecord.hasFlag(14)) {
                        showTpPasswordDialog();
                    } else if (TPParameters.getInstance().getHideDialogMode() == 1) {
                        String fileFullPath = tradeUtility.buildTpKey("HideTradeDialog", userInfo.getAccountId());
                        if (CertificateUtil.loadData(activity, fileFullPath) != null) {
                            byte[] savedPassword = CertificateUtil.loadData(activity, tradeUtility.buildTpKey("TWPD", userInfo.getAccountId()));
                            orderData.setTpPassword(CacheUtil.bytesToString(savedPassword));
                            autoLoginTradePassword();
                        } else {
                            showTradePasswordDialog();
                        }
                    } else if (TPParameters.getInstance().getPasswordMode() != 0 && !(orderHelper.isGraphicKeyboard() && !keyboardSetting.getGraphicPassword().equals(""))) {// 沒有交易密碼時提醒
                        showTransactionPasswordDialog();
                    } else {
                        autoLoginTradePassword();
                    }
                }
            } else
                resetOrderView();

            // The price alert toast is shown only once, tracked by isPriceAlertShown.
            if (!isPriceAlertShown) {
                String message = accInfo.getMessage("ORDER_MASURE_PRICE_ALERT_MSG", "\n");
                showToast(message);
                isPriceAlertShown = true;
            }
        } else {
            // When the guard fails, the toast asks for a stock code if none is selected, and
            // otherwise says an order is still processing.
            if (stockItem == null)
                showToast("請輸入股票代碼");
            else
                showToast(ACCInfo.getMessage("ORDER_PROCESSING_MESSAGE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only quantity edits are watched here, and each one recomputes the estimate.
        quantityEdit = (EditText) rootView.findViewById(R.id.ET_VOL);
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateEstimateCost();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }
}
