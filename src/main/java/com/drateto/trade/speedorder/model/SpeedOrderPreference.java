package com.drateto.trade.speedorder.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speed-order settings (SpeedOrderPreferenceFragment): whether an order and a cancel ask for
 * confirmation, the default volume of one tap per market, and the two quote display modes. Read
 * from the app's "SpeedOrderPreference" preferences when made; the fields are edited in memory,
 * then saveSingleTap / save write them back.
 */
public class SpeedOrderPreference {
    private static final String FILE = "SpeedOrderPreference";

    private final SharedPreferences store;

    public boolean transactionConfirmWindow;
    public boolean cancelOrderConfirmWindow;
    public int stockVolume;
    public int futuresVolume;
    public int optionsVolume;
    public int overseasVolume;
    public PriceQuotationDisplayMode quoteDisplayMode;
    public BottomQuotationDisplayMode bottomDisplayMode;

    public SpeedOrderPreference(Context context) {
        store = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        transactionConfirmWindow = store.getBoolean("TransactionConfirmWindow", true);
        cancelOrderConfirmWindow = store.getBoolean("CancelOrderConfirmWindow", true);
        stockVolume = store.getInt("StockOrderSingleTap", 1);
        futuresVolume = store.getInt("FuturesOrderSingleTap", 1);
        optionsVolume = store.getInt("OptionsOrderSingleTap", 1);
        overseasVolume = store.getInt("OverseasOrderSingleTap", 1);
        quoteDisplayMode = PriceQuotationDisplayMode.fromValue(store.getInt("QuoteSectionDisplayMode", 0));
        bottomDisplayMode = BottomQuotationDisplayMode.fromValue(store.getInt("BottomSectionQuoteDisplayMode", 0));
    }

    /** text as a volume; defaultValue when it is empty or not a whole number. */
    public int parseVolume(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Stores one market's tap volume under its key (e.g. "StockOrderSingleTap"). */
    public void saveSingleTap(String key, int volume) {
        store.edit().putInt(key, volume).apply();
        switch (key) {
            case "StockOrderSingleTap":
                stockVolume = volume;
                break;
            case "FuturesOrderSingleTap":
                futuresVolume = volume;
                break;
            case "OptionsOrderSingleTap":
                optionsVolume = volume;
                break;
            case "OverseasOrderSingleTap":
                overseasVolume = volume;
                break;
            default:
                break;
        }
    }

    /** Writes the confirmation switches and display modes. */
    public void save() {
        store.edit()
                .putBoolean("TransactionConfirmWindow", transactionConfirmWindow)
                .putBoolean("CancelOrderConfirmWindow", cancelOrderConfirmWindow)
                .putInt("QuoteSectionDisplayMode", quoteDisplayMode.getValue())
                .putInt("BottomSectionQuoteDisplayMode", bottomDisplayMode.getValue())
                .apply();
    }
}
