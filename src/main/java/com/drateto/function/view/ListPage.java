package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.variable.object.STKItem;

import java.util.ArrayList;

/**
 * Contract for a list screen that a host drives through its lifecycle, state, editing and
 * selection. FinanceListManager2 picks the implementation and forwards its enable, check and
 * select calls here.
 */
public interface ListPage {
    public void onCreate(Bundle savedInstanceState);

    public void init(Activity activity, Bundle savedInstanceState);

    public View getView();

    public void release();

    public void refresh();

    public void reload();

    public void saveState(Bundle bundle);

    public void restoreState(Bundle savedState);

    public void setTitle(String text);

    public void addStocks(ArrayList<STKItem> stockCodeBundles);

    /**
     * The first argument is passed before the item. fRefesh is kept as spelled.
     */
    public void addStock(int iSelectStrik, STKItem stockCodeBundle, boolean fRefesh);

    public void setPage(int page);

    public void setRefreshing(boolean refresh);

    public void setEditable(boolean editable);

    public void setListener(DataEventListener clickListener);

    public void setChecked(boolean isChecked);

    public int getMode();

    boolean isEditMode();

    boolean hasSelection();

    public void onPause();

    public void onResume();

    public void clear();

    public void setCodes(String[] codes);

    public void setEnabled(boolean visible);

    public void setSelectable(boolean visible);

    public void setPageVisible(boolean visible);

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public void setSortable(boolean sortable);

    public void setStockList( ArrayList<STKItem> stockList);

    public boolean isSupported(int feature);

    public void setLoaded(boolean loaded);

    /**
     * Attaches this page's view to a container that the caller owns.
     */
    public void attachTo(ViewGroup dockView);

    public void setShowCheckbox(boolean b);

    public void clearSelection();

    public void onAction(String event, String[] parameters);

    /** Rows show odd-lot quotes. */
    public void setOddLotMode(boolean oddLot);

    /** A fixed group: its rows can be neither edited nor added to. */
    public void setSpecialGroup(boolean special);

    /** First visible row, kept across a switch of the page's mode. */
    public void setLastPosition(int position);

    public int getLastPosition();

    /** The page shows the broker's (trading platform's) list. */
    public boolean isMyStockMode();

    public void setMyStockMode(boolean myStock);

    /** An empty custom list shows the add-stock hint. */
    public void setShowEmptyHint(boolean show);

    /** Ready for the first setCodes: the rows are cleared. */
    public void prepare();

    /** Shows the delay tag again on the rows of delayed symbols and redraws them. */
    public void refreshDelayItems();
}
