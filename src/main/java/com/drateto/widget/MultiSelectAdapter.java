/*
 * Gives RecyclerView adapters a list of selected string ids, capped at maxSelection (3 by
 * default). Nothing here notifies the adapter when the selection changes, so subclasses refresh
 * rows themselves.
 */
package com.drateto.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSelectAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<String> selected = new ArrayList<>();
    protected int maxSelection = 3;

    public MultiSelectAdapter() {
        new ArrayList<>();
    }

    /**
     * With 3 ids already selected, a new id is ignored, while a selected id is always removed.
     */
    public void toggleSelection(String groupId) {
        if (selected.contains(groupId)) {
            selected.remove(groupId);
        } else if (selected.size() < maxSelection) {  // 限制選擇數量
            selected.add(groupId);
        }
    }

    public boolean isSelected(String groupId) {
        return selected.contains(groupId);
    }

    public void clearSelection() {
        selected.clear();
    }
}
