/*
 * List adapter for picking friends, with a name filter and a set of selected user ids kept apart
 * from the rows. friends is the shown list and holds the caller's list itself; the filter rebuilds
 * it from allFriends, a copy made at construction, so a selection survives filtering and the
 * caller's list changes with every filter. selectedIds is created lazily, and a null set means
 * nothing is selected.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendPickerAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<IMFriendInfo> friends;
    ArrayList<IMFriendInfo> allFriends;
    HashSet<Long> selectedIds;
    View.OnClickListener itemClickListener;

    /**
     * allFriends is copied only once, here, so friends added to the caller's list later are never
     * found by the filter.
     */
    public FriendPickerAdapter(Activity activity, ArrayList<IMFriendInfo> friends) {
        this.friends = friends;
        this.activity = activity;
        allFriends = new ArrayList<IMFriendInfo>(friends);
    }

    /**
     * Returns the live set, so a change made by the caller changes which rows show as checked.
     */
    public HashSet<Long> getSelectedIds() {
        if(selectedIds == null) selectedIds = new HashSet<>();
        return selectedIds;
    }

    public ArrayList<IMFriendInfo> getAllFriends() {
        return allFriends;
    }

    public boolean isSelected(long userId){
        if(selectedIds == null) return false;
        return selectedIds.contains(userId);
    }

    /**
     * i is a row of the current filtered list, so the same index can mean a different friend after
     * the filter runs.
     */
    public void setSelectedAt(int i, boolean s) {
        setSelected(friends.get(i).userId, s);
    }

    public void setSelected(long id, boolean s) {
        if(selectedIds == null) selectedIds = new HashSet<>();
        if (s)
            selectedIds.add(id);
        else
            selectedIds.remove(id);
    }

    Filter filter = new Filter() {

        // Matches friends by a case-insensitive substring of the name: "Ab" becomes "ab" and
        // matches "ABC" and "cab". An empty constraint brings back every friend, and a null
        // constraint throws at toString.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<IMFriendInfo> list = new ArrayList<>();
            if (constraint.toString().isEmpty()) {
                list.addAll(allFriends);
            } else {
                for (IMFriendInfo item : allFriends) {
                    if (item.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        list.add(item);
                    }
                }
            }
            FilterResults res = new FilterResults();
            res.values = list;

            return res;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is refilled in place, not replaced, so the caller holding that list
            // sees the filtered contents.
            friends.clear();
            friends.addAll((List<IMFriendInfo>) results.values);
            notifyDataSetChanged();
        }
    };

    public void setItemClickListener(View.OnClickListener l) {
        itemClickListener = l;
    }

    @Override
    public int getCount() {
        if (friends == null) return 0;
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        if (friends == null) return null;
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView countView;
        DratetoCheckBox checkBox;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        IMFriendInfo info = friends.get(position);

        if (convertView == null) {
            holder = new FriendPickerAdapter.ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(LayoutRes.chat_room_list_holder_v2, parent, false);;
            view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 50);

            holder.iconView = (ImageView) view.findViewById(ViewIds.child_icon);
            holder.iconView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 38);
            holder.iconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 38);

            holder.nameView = (TextView) view.findViewById(ViewIds.mem);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));

            holder.countView = (TextView) view.findViewById(ViewIds.mem_counts);
            holder.countView.setVisibility(View.GONE);

            holder.checkBox = (DratetoCheckBox) view.findViewById(ViewIds.add);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox ignores taps, so a touch reaches the row's click listener; its checked
            // state comes only from selectedIds.
            holder.checkBox.setClickable(false);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameView.setText(friends.get(position).name);
        // Set on every bind, because a recycled row still carries the checked state of the friend
        // it showed before.
        holder.checkBox.setChecked(selectedIds != null && selectedIds.contains(info.userId));

        Glide.with(activity)
                .load(info.photo)
                .error(DrawableIds.bk_img_sticky_private_preset)
                .placeholder(activity.getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset))
                .circleCrop()
                .into(holder.iconView);


        if (itemClickListener != null)
            view.setOnClickListener(itemClickListener);

        return view;
    }
}
