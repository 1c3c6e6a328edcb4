package com.drateto.function.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.ViewIds;

/**
 * One cell of the chat photo grids (layout mphoto): the picture, its selection box and a date
 * header text used by the shared-photo grid.
 */
public class RoomViewHolder extends RecyclerView.ViewHolder {
    public final ImageView picView;
    public final CheckBox checkBox;
    public final TextView dateView;

    public RoomViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(ViewIds.pic);
        checkBox = itemView.findViewById(ViewIds.checkbox);
        dateView = itemView.findViewById(ViewIds.date);
    }
}
