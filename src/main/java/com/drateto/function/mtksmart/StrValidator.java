package com.drateto.function.mtksmart;

import java.util.ArrayList;

// This page (one day of the smart-pick history, the pages SmartHistoryFragment creates with
// "dateIndex") has no body; it is the app's blank page. The history host
// hands it the listener its tab titles would go to; the blank page has no titles to report.
public class StrValidator extends com.drateto.function.EmptyFragment {

    /** Told the page's tab titles when they change. */
    public interface OnTitlesChangedListener {
        void onListChanged(ArrayList<String> title);
    }

    private OnTitlesChangedListener titlesListener;

    public void setOnTitlesChangedListener(OnTitlesChangedListener listener) {
        titlesListener = listener;
    }
}
