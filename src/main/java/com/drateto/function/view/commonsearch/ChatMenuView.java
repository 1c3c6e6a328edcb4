/*
 * Builds a four-column grid menu of icon-and-label cells for a chat room and passes taps back to
 * the caller. The constructor picks a label array and a parallel icon array from menuType and, for
 * types 1 to 3, from the current room's notice flag. initRecyclerView then wraps them in
 * MenuAdapter. Callers show the RecyclerView returned by getView; this View is never laid out
 * itself and only holds the state that the inner adapter and holders read.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;

public class ChatMenuView extends View {
    /**
     * Must be an Activity, because onCreateViewHolder casts it to reach the layout inflater.
     */
    Context context;
    /**
     * labels and iconIds are parallel: one position supplies both the text and the icon of the
     * same cell, so the two arrays must keep the same length and order.
     */
    private String[] labels;
    private int[] iconIds;
    View.OnClickListener itemClickListener;
    RecyclerView recyclerView;
    /**
     * menuType values 0 to 3 choose the menu, and any other value leaves labels and iconIds null,
     * which MenuAdapter reports as zero items. Case 0 never reads the notice flag. For the other
     * types, notice 0 selects the "open" array with the voice icon, and any other value selects
     * the "close" array with the remind icon in the same slot. For example, type 2 with notice 0
     * gives six cells, which the four-column grid lays out as a row of four and a row of two.
     */
    public ChatMenuView(Context context, View.OnClickListener listener, int menuType){
        super(context);
        this.itemClickListener = listener;
        this.context = context;
        // Read once here, so later changes to the room's notice flag do not relabel a menu that
        // already exists.
        IMRoomInfo roomInfo = IMUtility.getRoomInfo();
        switch (menuType){
            case (0):{
                this.labels = getResources().getStringArray(ResourceIds.chat_public_more);
                this.iconIds = new int[]{
                        DrawableIds.bk_icon_more_invite,
                        DrawableIds.bk_icon_more_recommend,
                        DrawableIds.bk_icon_more_search,
                        DrawableIds.bk_icon_more_member,
                        DrawableIds.bk_icon_logout
                };
                break;
            }
            case (1):{
                if(roomInfo.notice == 0) {
                    this.labels = getResources().getStringArray(ResourceIds.chat_offical_more_open);
                    this.iconIds = new int[]{
                            DrawableIds.bk_icon_more_photo,
                            DrawableIds.bk_icon_more_recommend,
                            DrawableIds.bk_icon_more_search,
                            DrawableIds.bk_icon_logout,
                            DrawableIds.bk_icon_voice
                    };
                }else{
                    this.labels = getResources().getStringArray(ResourceIds.chat_offical_more_close);
                    this.iconIds = new int[]{
                            DrawableIds.bk_icon_more_photo,
                            DrawableIds.bk_icon_more_recommend,
                            DrawableIds.bk_icon_more_search,
                            DrawableIds.bk_icon_logout,
                            DrawableIds.bk_icon_more_remind
                    };
                }
                break;
            }
            case (2):{
                if(roomInfo.notice == 0){
                    this.labels = getResources().getStringArray(ResourceIds.chat_together_open);
                    this.iconIds = new int[]{
                            DrawableIds.bk_icon_more_photo,
                            DrawableIds.bk_icon_more_invite,
                            DrawableIds.bk_icon_more_search,
                            DrawableIds.bk_icon_more_member,
                            DrawableIds.bk_icon_logout,
                            DrawableIds.bk_icon_voice
                    };
                }else{
                    this.labels = getResources().getStringArray(ResourceIds.chat_together_close);
                    this.iconIds = new int[]{
                            DrawableIds.bk_icon_more_photo,
                            DrawableIds.bk_icon_more_invite,
                            DrawableIds.bk_icon_more_search,
                            DrawableIds.bk_icon_more_member,
                            DrawableIds.bk_icon_logout,
                            DrawableIds.bk_icon_more_remind
                    };
                }
                break;
            }
            case (3):{
                if(roomInfo.notice == 0){
                    this.labels = getResources().getStringArray(ResourceIds.chat_private_open);
                    this.iconIds = new int[]{
                            DrawableIds.bk_icon_more_photo,
                            DrawableIds.bk_icon_more_invite,
                            DrawableIds.bk_icon_more_search,
                            DrawableIds.bk_icon_voice,
                            DrawableIds.bk_icon_more_blockade,
                            DrawableIds.bk_icon_logout
                    };
                }else{
                    this.labels = getResources().getStringArray(ResourceIds.chat_private_close);
                    this.iconIds = new int[]{
                            DrawableIds.bk_icon_more_photo,
                            DrawableIds.bk_icon_more_invite,
                            DrawableIds.bk_icon_more_search,
                            DrawableIds.bk_icon_more_remind,
                            DrawableIds.bk_icon_more_blockade,
                            DrawableIds.bk_icon_logout
                    };
                }
                break;
            }
        }
        // Runs after the switch so the adapter sees the chosen arrays, and after context is
        // assigned because the list is built from it.
        initRecyclerView();
    }
    private void initRecyclerView(){
        recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(Color.parseColor("#424545"));
        // Four cells per row, so a fifth item wraps to a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new MenuAdapter());
    }
    public View getView(){
        return recyclerView;
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder>{
        @Override
        public int getItemCount() {
            // Null when menuType matched no case.
            return labels == null ? 0 : labels.length;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView can add the cell itself. The parent is still
            // passed so that layout params exist for the next line.
            View v = ((Activity)context).getLayoutInflater().inflate(LayoutRes.user_holder, parent, false);
            // Each cell is one eighth of the screen height whatever the layout declares; for
            // example, a 1920 px tall screen gives 240 px rows.
            v.getLayoutParams().height = (DisplayUtil.getScreenHeight(context))/8;
            return new MenuViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            holder.icon.setImageResource(iconIds[position]);
            holder.nameText.setText(labels[position]);
            // The position tag is how the shared click listener tells which cell was tapped, and
            // it equals the index into labels and iconIds.
            holder.itemView.setTag(position);
        }
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        DratetoTextView nameText;
        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.pic);
            nameText = itemView.findViewById(ViewIds.nametv);
            // The reused cell layout carries a cancel control that this menu hides.
            itemView.findViewById(ViewIds.cancel).setVisibility(View.GONE);
            // Forces the icon to a 38 dp square regardless of the layout's own size.
            icon.getLayoutParams().height = icon.getLayoutParams().width =
                    DisplayUtil.dpToPx(context, 38);
            nameText.setTextSize(DisplayUtil.dpToPx(context, 12));
            nameText.setGravity(Gravity.CENTER);
            // Every cell shares the caller's one listener; only the tag set in onBindViewHolder
            // tells them apart.
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
