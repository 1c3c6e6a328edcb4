package com.drateto.securities.object;

import android.os.Bundle;

/**
 * The option strategy (combination order) the order pages are building: its values by key,
 * process-wide. Pages save it with their state and restore it; a new login clears it.
 */
public class StrategyInfo {
    private static StrategyInfo instance;

    private Bundle values = new Bundle();

    public static synchronized StrategyInfo getInstance() {
        if (instance == null) {
            instance = new StrategyInfo();
        }
        return instance;
    }

    /** Forgets the strategy (new login, broker change, order menu rebuilt). */
    public static synchronized void reset() {
        instance = new StrategyInfo();
    }

    public static void clear() {
        reset();
    }

    /** Takes the values saved by saveToBundle; a null bundle (nothing saved) keeps the current ones. */
    public void restore(Bundle saved) {
        if (saved != null) {
            values = new Bundle(saved);
        }
    }

    public Bundle saveToBundle() {
        return new Bundle(values);
    }

    public Bundle toBundle() {
        return saveToBundle();
    }
}
