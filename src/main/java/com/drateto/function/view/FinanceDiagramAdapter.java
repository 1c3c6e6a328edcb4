/*
 * Feeds a sectioned list whose parents are StockRow items and whose children are Bundle payloads
 * bound to alert rows, plus a footer row of view type 2. Item taps, long presses, shortcut taps
 * and alert edits come back through the holder listener interfaces and become onDataEvent calls on
 * the DataEventListener with codes 2 to 5, each carrying the parent index in ItemPosition.
 * savedState maps item codes to true, and hasChildSelection records whether it has any entry;
 * refreshDelayTags and setItems rebuild both, and the footer shows its delay message from
 * hasChildSelection.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.LayoutRes;
import com.drateto.variable.object.STKItem;
import com.drateto.widget.object.SectionedAdapter;
import app.calnodex.NetworkManager;
import lib.list.expandable.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class FinanceDiagramAdapter extends
        SectionedAdapter<FinanceGridItemHolder, AlertHolder> implements
         FinanceGridItemHolder.ItemListener, AlertHolder.AlertListener {

    private LayoutInflater inflater;

    private Activity activity;

    private String category;

    private int itemHeight;

    private Bundle savedState;

    private boolean hasChildSelection = false;

    private DataEventListener listener;

    private ArrayList<Boolean> expandedStates;

    private boolean showAllItems = false;

    public FinanceDiagramAdapter(Activity context, List<? extends ListItem> items, String category,
                                 int itemHeight, DataEventListener listener, Bundle savedState) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.activity = context;
        this.category = category;
        this.itemHeight = itemHeight;
        this.savedState = savedState;
        this.listener = listener;
    }

    public void setExpandedStates(ArrayList<Boolean> expandedStates) {
        this.expandedStates = expandedStates;
    }

    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }

    @Override
    public void onItemLongPress(int index, ImageView bookmark) {
        if (listener != null) {
            Bundle event = new Bundle();
            // Code 3 passes the bookmark view along with the row index, unlike the other events.
            event.putInt("ItemPosition", index);
            listener.onDataEvent(3, event, bookmark);
        }
    }

    @Override
    public void onItemClick(int index) {
        // Rows whose stock item carries an error ignore taps, and shortcut taps follow the same
        // rule.
        if (((StockRow) getParentList().get(index)).stkItem.error != null) {
            return;
        }

        if (listener != null) {
            Bundle event = new Bundle();
            event.putInt("ItemPosition", index);
            listener.onDataEvent(2, event, null);
        }
    }

    @Override
    public void onAlertDeleted(int index, String symbol) {

        // Alerts name their stock by symbol, so the parent index is the first row whose code
        // equals it; with no match nothing is sent or redrawn.
        int position = -1;
        int count = getParentList().size();
        for (int i = 0; i < count; i++) {
            STKItem stk = ((StockRow) getParentList().get(i)).stkItem;
            if (stk.code.equals(symbol)) {
                position = i;
                break;
            }
        }

        if (position > -1) {
            if (listener != null) {
                Bundle event = new Bundle();
                event.putInt("ItemPosition", position);
                event.putInt("AlertPosition", index);
                listener.onDataEvent(4, event, null);
                // Only the one child row is redrawn, and only when a listener received the event.
                notifyChildChanged(position, index);
            }
        }

    }

    @Override
    public void onAlertChanged(int index, String symbol) {

        if (listener != null) {

            int position = -1;
            int count = getParentList().size();
            for (int i = 0; i < count; i++) {
                STKItem stk = ((StockRow) getParentList().get(i)).stkItem;
                if (stk.code.equals(symbol)) {
                    position = i;
                    break;
                }
            }

            if (position > -1) {
                Bundle event = new Bundle();
                event.putInt("ItemPosition", position);
                event.putInt("AlertPosition", index);
                // Code 5 marks a changed alert and 4 a deleted one; both carry the parent and
                // alert positions.
                listener.onDataEvent(5, event, null);
                notifyChildChanged(position, index);
            }
        }
    }

    /**
     * Rebuilds the saved state from the codes the network manager flags and
     * clears the delay tag of those items.
     */
    public void refreshDelayTags() {
        // The existing bundle is emptied rather than replaced, so holders that were created with
        // it see the rebuilt contents.
        if (savedState == null) {
            savedState = new Bundle();
        } else {
            savedState.clear();
        }

        NetworkManager webSocket = NetworkManager.peekInstance();
        int count = getParentList().size();
        for (int i = 0; i < count; i++) {
            STKItem item = ((StockRow) getParentList().get(i)).stkItem;
            // Each item whose code the network manager reports as disabled is recorded and has its
            // delay tag turned off; two disabled codes give a two-entry bundle and
            // hasChildSelection true.
            if (item != null && webSocket.isSymbolDisabled(item.code)) {
                savedState.putBoolean(item.code, true);
                item.isDelayTagShown = false;
            }
        }
        hasChildSelection = savedState.size() > 0;
    }

    @Override
    public void onBindChildPosition(AlertHolder holder, int index, Object item) {

        Bundle payload = (Bundle) item;

        List<? extends ListItem> list = getParentList();
        int count = list.size();
        int position = -1;
        for (int i = 0; i < count; i++) {
            ListItem stk = list.get(i);
            if (stk.getChildList() != null && stk.getChildList().contains(item)) {
                // The child's index is its place in its own parent's child list, not in the flat
                // list; it stays -1 if no parent holds the bundle, and the loop stops at the first
                // parent that does.
                position = stk.getChildList().indexOf(item);
            }

            if (position > -1) {
                break;
            }
        }

        payload.putInt("childPosition", position);

        holder.bind(payload);
    }

    @Override
    public void onShortcutClick(int index, Bundle payload) {
        if (((StockRow) getParentList().get(index)).stkItem.error != null) {
            return;
        }

        if (listener != null) {
            payload.putInt("ItemPosition", index);
            listener.onDataEvent(2,
                    payload, null);
        }
    }

    @Override
    public void onBindChildPayload(AlertHolder holder, int index, Object item,
                                   List<Object> payload) {

        // Uses the same lookup as onBindChildPosition; the payload list is not read, so a partial
        // update rebinds the child fully.
        Bundle payloads = (Bundle) item;

        List<? extends ListItem> list = getParentList();
        int count = list.size();
        int position = -1;
        for (int i = 0; i < count; i++) {
            ListItem stk = list.get(i);
            if (stk.getChildList() != null && stk.getChildList().contains(item)) {
                position = stk.getChildList().indexOf(item);
            }

            if (position > -1) {
                break;
            }
        }

        payloads.putInt("childPosition", position);

        holder.bind(payloads);
    }

    @Override
    public void onBindItemViewHolder(FinanceGridItemHolder mHolder, int index,
                                     ListItem stockItem) {
    }

    @Override
    public void bindItemWithPayloads(FinanceGridItemHolder holder, int section,
                                     ListItem stockItem, List<Object> payloads) {

        StockRow row = (StockRow) stockItem;
        // index is -1 if the row is no longer in the parent list.
        int index = getParentList().indexOf(row);
        // Any payload means a partial update that only refreshes the trend; an empty payload list
        // gives a full bind.
        if (payloads.size() > 0) {
            holder.updateTrend(row);
        } else {
            int viewType = getItemViewType(holder.getAdapterPosition());
            // View type 2 is the footer, which only toggles its delay message.
            if (viewType == 2) {
                holder.setDelayMessageVisible(hasChildSelection);
            } else {
                holder.bindItem(row, category, index, showAllItems, expandedStates);
            }
        }
    }

    @Override
    public AlertHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = inflater.inflate(LayoutRes.daigram_item_alert_v2, parent, false);
        return new AlertHolder(view, activity, this);
    }

    @Override
    public FinanceGridItemHolder onCreateItemViewHolder(ViewGroup parent,
                                                        int viewType) {
        if (viewType == 2) { // footer row
            View view = inflater.inflate(LayoutRes.diagram_footer, parent, false);
            // The footer gets hasChildSelection as it stands when the footer is created; later
            // changes reach it through bindItemWithPayloads.
            return new FinanceGridItemHolder(view, activity, hasChildSelection);
        }

        View view = inflater.inflate(LayoutRes.item_finance_diagram, parent, false);
        ((RecyclerView.LayoutParams) view.getLayoutParams()).height = itemHeight;
        // Regular rows get the fixed height from the constructor and an opaque dark background,
        // and they share savedState with the adapter.
        view.setBackgroundColor(0xFF464D4F);
        return new FinanceGridItemHolder(view, activity, this, savedState);
    }

    public void setItems(List<? extends ListItem> items, Bundle savedState) {
        super.replaceParentList(items);
        // A null savedState keeps the current bundle and flag; in both cases the whole list is
        // redrawn.
        if (savedState != null) {
            this.savedState = savedState;
            this.hasChildSelection = savedState.size() > 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows move.
        return position;
    }

}
