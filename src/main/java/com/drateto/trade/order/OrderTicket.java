package com.drateto.trade.order;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.market.code.MarketCodes;
import app.ui.ids.ViewIds;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;

import java.util.ArrayList;

import com.drateto.function.LayoutRes;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.TelegramBuilder;
import com.drateto.securities.object.TradeInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.securities.utility.StockCodeUtility;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;

/**
 * The order form the order pages share (layout order_stock_form; the stock-only choices hidden on
 * other pages): the typed product's quote names it beside its id; the product id, side, price
 * and quantity the user types become the page's TradeInfo, which goes to the TP trade server as
 * the page's order function (TelegramBuilder.buildOrder); the reply's message (or the server's
 * error message) is shown on the page.
 */
final class OrderTicket {
    private OrderTicket() {
    }

    static View inflate(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutRes.order_stock_form, container, false);
    }

    /** The end of an order page's onCreateView: its accounts of its type, form views, buttons. */
    static View setUp(BaseTrade page) {
        page.userInfo = page.initAccountInfo(true, page.getSubPageIndex());
        if (page.userInfo == null) {
            page.userInfo = page.userGroup.getCurrentUser();
        }
        page.priceEdit = (EditText) page.rootView.findViewById(ViewIds.ET_Price);
        page.quantityEdit = (EditText) page.rootView.findViewById(ViewIds.ET_VOL);
        page.setupViews();
        if (page.getPageOrderType() != BaseTrade.PageOrderType.Stock) {
            // 現股/融資/融券 and 整股/零股 are choices of a stock order only
            page.rootView.findViewById(ViewIds.SO_SRG_TRADETYPE).setVisibility(View.GONE);
            page.rootView.findViewById(ViewIds.SO_SRG_TYPE).setVisibility(View.GONE);
        }
        final EditText code = page.rootView.findViewById(ViewIds.ET_ITEMID_INPUT);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lookup(page, code, s.toString().trim());
            }
        });
        // the product the caller handed, as NewOrderFrame passes it on or in the page's own arguments
        // (SODATA: code first; FODATA: commodity, contract month), fills the code, which looks it up
        boolean futures = page.getPageOrderType() == BaseTrade.PageOrderType.Futures;
        String[] data = page.oddLotFlag ? page.accountNames : page.getArguments() == null ? null : page.getArguments().getStringArray(futures ? "FODATA" : "SODATA");
        if (data != null && (futures || page.getPageOrderType() == BaseTrade.PageOrderType.Stock)) {
            code.setText(futures ? StockCodeUtility.buildStockCode(data[0], data[1]) : data[0]);
        }
        return page.rootView;
    }

    /** Asks the quote server for the typed product's quote; the reply names it beside the code and becomes the page's item (onItemChanged). */
    private static void lookup(final BaseTrade page, final EditText codeEdit, String code) {
        if (code.length() == 0 || MarketCodes.resolveMarket(code) == -1) {
            return;
        }
        RDXTelegram.sendTelegram(MarketCodes.resolveMarket(code), RDXTelegram.buildPushQueryFieldsUrl(code, null), null, new TelegramCallback() {
            @Override
            public void callback(final Response response) {
                if (response.status != 0 || response.errorCode != 0 || page.activity == null) {
                    return;
                }
                final ArrayList<STKItem> items = RDXParser.parse(RDXParser.ParserType.QUERY, response.data).items;
                page.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for a code the user has typed over is dropped.
                        if (items != null && !items.isEmpty() && items.get(0) != null && items.get(0).code != null
                                && items.get(0).code.equals(codeEdit.getText().toString().trim())) {
                            page.currentItem = items.get(0);
                            page.itemNameView.setText(items.get(0).name);
                            page.onItemChanged(items.get(0));
                        }
                    }
                });
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /** What the user typed, as an order of the page's current account. */
    static TradeInfo read(BaseTrade page) {
        TradeInfo info = new TradeInfo();
        View root = page.rootView;
        info.setAccountNumber(page.accountNumbers[page.accountIndex]);
        info.setStockId(((EditText) root.findViewById(ViewIds.ET_ITEMID_INPUT)).getText().toString().trim());
        info.setSide(((RadioGroup) root.findViewById(ViewIds.RG_DefaultBS)).getCheckedRadioButtonId() == ViewIds.s_rb_sell ? "S" : "B");
        info.setPrice(page.priceEdit.getText().toString().trim());
        info.setQuantity(page.quantityEdit.getText().toString().trim());
        return info;
    }

    /** The first fault of the order the user typed; null when it can be sent. */
    static String check(BaseTrade page, TradeInfo info) {
        if (TextUtils.isEmpty(info.getStockId())) {
            return "請輸入股票代碼";
        }
        if (TextUtils.isEmpty(info.getPrice())) {
            return "請輸入價格";
        }
        String priceError = page.currentItem == null ? null : page.checkPriceFormat(info.getPrice());
        if (priceError != null) {
            return priceError;
        }
        if (!info.getQuantity().matches("\\d+") || Long.parseLong(info.getQuantity()) <= 0) {
            return "請輸入數量";
        }
        return null;
    }

    /** The confirm button: a valid order goes on (through the trade password step when set up). */
    static void confirm(BaseTrade page) {
        TradeInfo info = read(page);
        String fault = check(page, info);
        if (fault != null) {
            page.showDialogMessage(fault);
            return;
        }
        page.tradeInfo = info;
        page.submitting = true;
        if (page.orderRecord != null) {
            page.showPasswordDialogByType();
        } else {
            page.doOrder();
        }
    }

    /** Sends the page's TradeInfo as order function fun and shows the reply on the page. */
    static void send(final BaseTrade page, String fun) {
        TradeInfo info = page.tradeInfo;
        String id = page.userInfo == null ? "" : page.userInfo.getAccountId();
        String telegram = TelegramBuilder.buildOrder(fun, id, info.getAccountNumber(), info.getStockId(), info.getSide(),
                info.getPrice(), info.getQuantity(), info.getTpPassword(), "G:" + ACCInfo.getInstance().getTPProdID() + CommonInfo.getSimpleSN(),
                PhoneInfo.imei, CommonInfo.margin);
        page.tpLibAdapter.loginHelper.sendNotification(new com.drateto.securities.phone.login.TelegramCallback() {
            @Override
            public void onTelegramReceived(TPTelegramData telegram) {
                if (telegram.gatewayCode == 0 && telegram.peterCode == 0 && telegram.tp instanceof AccountsObject) {
                    String message = ((AccountsObject) telegram.tp).getMessage();
                    page.showDialogMessage(TextUtils.isEmpty(message) ? ACCInfo.getMessage("A_DONE") : message);
                } else {
                    page.showDialogMessage(telegram.message);
                }
                page.resetConfirmButton();
            }

            @Override
            public void onAlert(String title, String message) {
                page.showDialogMessage(message);
                page.resetConfirmButton();
            }
        }, telegram);
    }
}
