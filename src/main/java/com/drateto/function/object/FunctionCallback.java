package com.drateto.function.object;

import android.content.Intent;

/**
 * A result BaseActivity hands on from onActivityResult (e.g. speech search for
 * StockSearchDialog). BaseActivity calls onResult, which goes on to onActivityResult.
 */
public interface FunctionCallback {

    default void onResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
