/*
 * Builds an investment position form and records each accepted position in preferences. The
 * subclass inflates the action bar through initActionBar, and onCreateView then binds every form
 * view, applies the subclass labels and colours, takes the starting state from the fragment
 * arguments and attaches the listeners. stockItem and buySellState hold the form's state, and each
 * change to either is followed by the matching subclass call (showStockItem or setBuySellState) so
 * the screen matches it. A product comes from StockSearchDialog. The primary button appends the
 * position to a preference string, and the secondary button resets the form after the user
 * confirms.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockSearchDialog;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;

import java.util.ArrayList;

/**
 * The investment calculator (INVEST_CALCULATOR, FINANCE_INVESTMENT, INVEST_CLOSE_POSITION...):
 * a product picked through the stock search, buy or sell, a price and a share count; the primary
 * button keeps the position with the unrealized ones, the secondary one clears the form after
 * asking. The subclass supplies the action bar, the label texts, the colours and the buy/sell
 * look; this class owns the views and the flow.
 */
public abstract class BaseInvestCalculatingFrame extends BaseFragment2 {

    /** Preference key of the kept unrealized positions: "code,name,buySell,price,count;" each. */
    public static final String KEY_UNREALIZED = "INVEST_UNREALIZE";

    /** Buy and sell, the states setBuySellState takes. */
    public static final int STATE_BUY = 1;
    public static final int STATE_SELL = 2;

    protected View actionBarView;
    protected View titleView;
    protected View leftButton;
    protected View rightButton;

    protected TextView productTitleText;
    protected TextView buySellTitleText;
    protected TextView priceTitleText;
    protected TextView stockCountTitleText;
    protected TextView codeText;
    protected TextView nameText;
    protected View arrowView;
    protected TextView buyButton;
    protected TextView sellButton;
    protected View tradePanel;
    protected EditText priceEdit;
    protected EditText countEdit;
    protected View primaryButton;
    protected View secondaryButton;

    /**
     * Null until a product is passed in the arguments or picked in the search; savePosition
     * refuses to keep a position while it is null.
     */
    protected STKItem stockItem;
    protected int buySellState = STATE_BUY;

    /** Inflates actionBarView and finds titleView, leftButton and rightButton in it. */
    protected abstract void initActionBar(LayoutInflater inflater, ViewGroup container);

    /** Shows the picked product (null clears it). */
    protected abstract void showStockItem(STKItem item);

    /** Shows buy (1) or sell (2) on the toggles, the panel and the buttons. */
    protected abstract void setBuySellState(int state);

    protected abstract void applyTextColors();

    protected abstract void setLabelTexts();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come first: leftButton, titleView and actionBarView are only assigned by
        // initActionBar and are used right below.
        initActionBar(inflater, container);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        // The custom bar is installed only when the host has a support action bar; otherwise
        // actionBarView is inflated but never shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(actionBarView);
        }

        View view = inflater.inflate(LayoutRes.fragment_invest_calculating, container, false);
        productTitleText = (TextView) view.findViewById(R.id.invest_product_title);
        buySellTitleText = (TextView) view.findViewById(R.id.invest_buy_sell_title);
        priceTitleText = (TextView) view.findViewById(R.id.invest_price_title);
        stockCountTitleText = (TextView) view.findViewById(R.id.invest_stock_count_title);
        codeText = (TextView) view.findViewById(R.id.invest_code);
        nameText = (TextView) view.findViewById(R.id.invest_name);
        arrowView = view.findViewById(R.id.invest_arrow);
        buyButton = (TextView) view.findViewById(R.id.invest_buy);
        sellButton = (TextView) view.findViewById(R.id.invest_sell);
        tradePanel = view.findViewById(R.id.invest_trade_panel);
        priceEdit = (EditText) view.findViewById(R.id.invest_price);
        countEdit = (EditText) view.findViewById(R.id.invest_count);
        primaryButton = view.findViewById(R.id.invest_save);
        secondaryButton = view.findViewById(R.id.invest_reset);

        // Labels and colours are applied only after every findViewById above, so the subclass can
        // use all the fields.
        setLabelTexts();
        applyTextColors();
        if (fragmentArgs != null) {
            // A missing "BuySell" argument gives STATE_BUY. A missing "STKItem" makes
            // getParcelable return null, so the form starts with no product.
            buySellState = fragmentArgs.getInt("BuySell", STATE_BUY);
            stockItem = fragmentArgs.getParcelable("STKItem");
            ((TextView) titleView).setText(fragmentArgs.getString("Title"));
        }
        // These two calls run even without arguments, so the screen always matches the initial buy
        // state and the current product.
        setBuySellState(buySellState);
        showStockItem(stockItem);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySellState = STATE_BUY;
                setBuySellState(buySellState);
            }
        });
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySellState = STATE_SELL;
                setBuySellState(buySellState);
            }
        });
        // The arrow and the code text share this listener, so tapping either one opens the same
        // search.
        View.OnClickListener pickProduct = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockSearchDialog.show(activity, new StockSearchDialog.ResultListener() {
                    @Override
                    public void onStocksFound(final ArrayList<STKItem> stocks) {
                        // The search answers on its network thread; the form's views change on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first match is taken. A null or empty result leaves the
                                // current product and price unchanged.
                                if (stocks != null && !stocks.isEmpty()) {
                                    stockItem = stocks.get(0);
                                    showStockItem(stockItem);
                                    // The product's deal price fills in the price field; when it
                                    // is null, whatever the user typed stays.
                                    if (stockItem.deal != null) {
                                        priceEdit.setText(stockItem.deal);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onSearchReset() {
                        // A reset search clears the product but leaves price, count and buy/sell
                        // as they are.
                        stockItem = null;
                        showStockItem(null);
                    }
                });
            }
        };
        arrowView.setOnClickListener(pickProduct);
        codeText.setOnClickListener(pickProduct);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before saving so that the toast is not covered.
                StockDetailHelper.hideSoftInput(activity, v);
                savePosition();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is cleared only from the confirm callback; dismissing the dialog any
                // other way keeps the input.
                DialogFactory.createConfirmDialog(activity, properties.getProperty("INVESTCALCULATING_CONFIRM_CLEAR", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearForm();
                            }
                        }, true).show();
            }
        });
        return view;
    }

    /**
     * Keeps the position (product, buy/sell, price, count) with the unrealized ones; without a
     * product, a price or a count nothing is kept and the alert text is shown.
     */
    protected void savePosition() {
        // Trimming makes a blank or whitespace-only entry count as empty. Otherwise the text is
        // kept as typed and is not parsed as a number.
        String price = priceEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        if (stockItem == null || stockItem.code == null || price.length() == 0 || count.length() == 0) {
            ToastUtil.showMessage(activity, properties.getProperty("INVESTCALCULATING_INPUT_ALERT", ""));
            return;
        }
        // Read, append, write back: each save adds one entry after those already kept. For
        // example, code "1234", name "X", sell, price "35.5" and count "2" appends
        // "1234,X,2,35.5,2;".
        PreferenceStore store = new PreferenceStore(activity).open();
        String kept = store.getString(KEY_UNREALIZED, "");
        store.putString(KEY_UNREALIZED, kept + stockItem.code + "," + stockItem.name + "," + buySellState + ","
                + price + "," + count + ";");
        ToastUtil.showMessage(activity, properties.getProperty("INVESTCALCULATING_SAVE_OK", ""));
    }

    /** Back to an empty buy form. */
    protected void clearForm() {
        // Clears the shown product as well as the fields, and resets the toggle to buy so the form
        // matches its initial state.
        stockItem = null;
        showStockItem(null);
        priceEdit.setText("");
        countEdit.setText("");
        buySellState = STATE_BUY;
        setBuySellState(buySellState);
    }
}
