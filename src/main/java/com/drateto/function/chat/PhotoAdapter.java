/*
 * Backs a photo picker list where position 0 is a fixed icon cell and positions 1 to n show the
 * entries of photoPaths, so photo n sits at adapter position n + 1. Photo cells load each path
 * with Glide and keep a checkbox in step with the inherited selection state, which is keyed by
 * path string. Tapping a photo or its checkbox toggles that path and reports to the
 * ReportListener. The listener gets either the new selection count or -1. The context must be an
 * Activity, because view holders are inflated through its layout inflater.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.MultiSelectAdapter;

import java.util.List;

public class PhotoAdapter extends MultiSelectAdapter<RoomViewHolder> {
    Context context;
    List<String> photoPaths;
    ReportListener listener;

    public PhotoAdapter(Context context, List<String> _photoPaths, ReportListener listener) {
        photoPaths = _photoPaths;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // Leading cell: a fixed icon (拍照) on a dark background with no checkbox; tapping it
                // reports a cancel, which takes a picture with the camera.
                holder.picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.picView.setImageResource(DrawableIds.bk_icon_diaphragm);
                holder.picView.setContentDescription("拍照");
                holder.picView.setBackgroundColor(0xff2c3235);
                holder.checkBox.setVisibility(View.GONE);

                holder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onReportCancelled();
                    }
                });
                break;
            case 1:
                // Shifts by one for the leading cell, e.g. adapter position 3 reads photoPaths
                // index 2.
                String path = photoPaths.get(position - 1);
                // The loading drawable is shown both while the image loads and if loading fails,
                // and the image is cropped to fill the cell.
                Glide.with(context).load(path).error(DrawableIds.bk_icon_photoloading).placeholder(DrawableIds.bk_icon_photoloading).centerCrop().into(holder.picView);

                // Holders are recycled, so the checkbox must be reset from the selection state on
                // every bind or it would keep the previous photo's tick.
                holder.checkBox.setChecked(isSelected(path));
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time instead of using the bound position,
                        // because the holder may have been rebound since; one is subtracted for
                        // the leading cell.
                        int index = holder.getAdapterPosition() - 1;
                        toggleSelection(photoPaths.get(index));
                        holder.checkBox.setChecked(isSelected(photoPaths.get(index)));
                        // If three paths are selected and this path is still unselected after the
                        // toggle, -1 is reported instead of a count; otherwise the current size is
                        // reported, e.g. 2 after a second pick.
                        if (selected.size() == 3 && !isSelected(photoPaths.get(index))) {
                            listener.onReportSelected(-1);
                        } else
                            listener.onReportSelected(selected.size());
                    }
                });
                // Tapping the image runs the same toggle and report as the checkbox, so both
                // targets behave alike.
                holder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = holder.getAdapterPosition() - 1;
                        toggleSelection(photoPaths.get(index));
                        holder.checkBox.setChecked(isSelected(photoPaths.get(index)));
                        if (selected.size() == 3 && !isSelected(photoPaths.get(index))) {
                            listener.onReportSelected(-1);
                        } else
                            listener.onReportSelected(selected.size());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast throws ClassCastException if the adapter was built with a non-Activity context.
        View roomView = ((Activity) context).getLayoutInflater().inflate(LayoutRes.mphoto, parent, false);
        // Each cell is one sixth of the screen height, e.g. 320 px on a 1920 px screen.
        roomView.getLayoutParams().height = DisplayUtil.getScreenHeight(context) / 6;
        return new RoomViewHolder(roomView);
    }

    /**
     * Returns the inherited selection list itself, so later toggles are visible through the
     * returned reference.
     */
    public List<String> getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        // one extra leading cell before the photos
        return photoPaths == null ? 0 : photoPaths.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0; // leading button cell
        return 1;   // photo cell
    }
}
