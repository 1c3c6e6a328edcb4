/*
 * Single-method callback that receives the View a caller reports as selected.
 */
package com.drateto.widget;

import android.view.View;

public interface OnViewSelectedListener {
    void onViewSelected(View view);
}
