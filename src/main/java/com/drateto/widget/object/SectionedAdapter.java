package com.drateto.widget.object;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.list.expandable.model.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over parent rows (ListItem), each followed by its child rows. The rows
 * are laid flat in itemList: a parent, then the objects of its child list. View type 0 is a
 * parent row, 1 a child row and 2 the last row when it is a parent (the list's footer).
 * Subclasses build and bind the two kinds of holders; indexes handed to them are parent indexes
 * (getParentList) for parents and adapter positions for children.
 */
public abstract class SectionedAdapter<PVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_CHILD = 1;
    public static final int TYPE_FOOTER = 2;

    private List<? extends ListItem> parentList;
    protected List<Object> itemList = new ArrayList<>();

    public SectionedAdapter(List<? extends ListItem> parentList) {
        setParentList(parentList);
    }

    private void setParentList(List<? extends ListItem> list) {
        parentList = list == null ? Collections.<ListItem>emptyList() : list;
        itemList = new ArrayList<>();
        for (ListItem parent : parentList) {
            itemList.add(parent);
            if (parent != null && parent.getChildList() != null) {
                itemList.addAll(parent.getChildList());
            }
        }
    }

    public List<? extends ListItem> getParentList() {
        return parentList;
    }

    public List<? extends ListItem> getItems() {
        return parentList;
    }

    /** Replaces the rows; the caller tells the view (notifyDataSetChanged). */
    public void replaceParentList(List<? extends ListItem> list) {
        setParentList(list);
    }

    public Object getListItem(int position) {
        return itemList.get(position);
    }

    /** Adapter position of the parent at parentIndex, -1 when there is none. */
    protected int getParentPosition(int parentIndex) {
        if (parentIndex < 0 || parentIndex >= parentList.size()) {
            return -1;
        }
        return itemList.indexOf(parentList.get(parentIndex));
    }

    public void refreshItem(int parentIndex) {
        int position = getParentPosition(parentIndex);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** Rebinds the given parent row. */
    public void refreshRow(ListItem row) {
        int position = itemList.indexOf(row);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** Rebinds the parent at parentIndex with a payload (a partial refresh). */
    public void notifyRowUpdated(int parentIndex, String payload) {
        int position = getParentPosition(parentIndex);
        if (position >= 0) {
            notifyItemChanged(position, payload);
        }
    }

    public void notifyChildChanged(int parentIndex, int childIndex) {
        int position = getParentPosition(parentIndex);
        if (position >= 0) {
            notifyItemChanged(position + 1 + childIndex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = itemList.get(position);
        if (!(row instanceof ListItem)) {
            return TYPE_CHILD;
        }
        return position == itemList.size() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_CHILD ? onCreateChildViewHolder(parent) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Object row = itemList.get(position);
        if (row instanceof ListItem) {
            int parentIndex = parentList.indexOf(row);
            if (payloads.isEmpty()) {
                onBindItemViewHolder((PVH) holder, parentIndex, (ListItem) row);
            }
            bindItemWithPayloads((PVH) holder, parentIndex, (ListItem) row, payloads);
        } else if (payloads.isEmpty()) {
            onBindChildPosition((CVH) holder, position, row);
        } else {
            onBindChildPayload((CVH) holder, position, row, payloads);
        }
    }

    public abstract PVH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(PVH holder, int index, ListItem item);

    public abstract void bindItemWithPayloads(PVH holder, int index, ListItem item, List<Object> payloads);

    public abstract void onBindChildPosition(CVH holder, int position, Object item);

    public abstract void onBindChildPayload(CVH holder, int position, Object item, List<Object> payloads);
}
