package com.drateto.function.object;

import com.drateto.variable.object.STKItem;

/**
 * AddCustomPopup added a stock to a custom group: the group code, its index, the stock, the
 * group's stock count and its limit. AddCustomPopup calls onAdd, which goes on to onCustomAdded.
 */
public interface CustomAddListener {

    default void onAdd(String groupCode, int groupIndex, STKItem item, String count, String limit) {
        onCustomAdded(groupCode, groupIndex, item, count, limit);
    }

    default void onCustomAdded(String groupCode, int groupIndex, STKItem item, String count, String limit) {}
}
