/*
 * A TrendAnalysisFragment that turns on simpleMode in onCreate, then, once its activity exists,
 * sends its container's id to the parent fragment's onActivityResult with request code 1003.
 */
package com.drateto.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

public class FinanceTabFragment extends TrendAnalysisFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = new Intent();
        intent.putExtra("container_id", ((ViewGroup) getView().getParent()).getId());
        getParentFragment().onActivityResult(1003, 0, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleMode = true;
    }
}
