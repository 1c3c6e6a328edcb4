/*
 * Edits two broker lists: the user's frequent brokers and the remaining brokers from the server.
 * Both lists arrive as JSON arguments and are parsed with Gson into two ArrayLists held by the
 * fragment, which both adapters read directly. Tapping a row's icon moves the entry to the end of
 * the other list and refreshes both views. A drag handle reorders the frequent list through an
 * ItemTouchHelper. Pressing back stores the frequent list as JSON in a PreferenceStore, clears a
 * login key, posts an empty result under "MTK_EDIT_BROKER" and pops the back stack.
 */
package com.drateto.trade.mtkorder;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.trade.account.AccountBaseFragment;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.trade.BrokerList;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The inner classes are non-static, so adapters, holders and the drag callback share this
 * fragment's two lists, its adapters and its itemTouchHelper.
 */
public class BrokerEditFragment  extends AccountBaseFragment {
    private View rootView = null;
    private RecyclerView oftenBrokerList;
    private RecyclerView allBrokerList;
    private ItemTouchHelper itemTouchHelper;

    private String oftenBrokerData;//使用者常用券商
    private String serverBrokerData;//伺服器全部券商
    /**
     * Both lists start empty, so the adapters still work when no arguments were passed.
     */
    private ArrayList<BrokerList> oftenBrokers = new ArrayList<>();
    private ArrayList<BrokerList> serverBrokers = new ArrayList<>();

    private OftenBrokerAdapter oftenAdapter;
    private AllBrokerAdapter allAdapter;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        if (getArguments() != null) {
            oftenBrokerData = getArguments().getString("oftenBrokerData");
            serverBrokerData = getArguments().getString("serverBrokerData");

            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type, so Gson builds BrokerList
            // objects. A missing argument makes fromJson return null, which the next check
            // replaces with an empty list.
            oftenBrokers = gson.fromJson(oftenBrokerData, new TypeToken<ArrayList<BrokerList>>(){}.getType());
            if(oftenBrokers == null)
                oftenBrokers = new ArrayList<>();
            serverBrokers = gson.fromJson(serverBrokerData, new TypeToken<ArrayList<BrokerList>>(){}.getType());
            if(serverBrokers == null)
                serverBrokers = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        rootView = inflater.inflate(LayoutRes.broker_edit_layout, container, false);

        /**---------------------------------ActionBar Start----------------------------------*/
        View actionBar = rootView.findViewById(ViewIds.title);
        actionBar.setVisibility(View.VISIBLE);
        DratetoTextView actionbarTitle = actionBar.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setTextSize(com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 20));
        actionbarTitle.setText("編輯");
        DratetoActionBarButton actionbarLeft = actionBar.findViewById(ViewIds.actionbar_left);
        actionbarLeft.setText(CommonUtility.getMessageProperties().getProperty("BACK", ""));
        ((IVariableFunction) requireActivity())
                .setActionbarBack(actionbarLeft);


        //返回按鈕
        actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore pdb = new PreferenceStore(getContext());
                pdb.open();

                Gson gson = new Gson();
                // An empty list is saved as an empty string rather than as a JSON array.
                if(oftenBrokers != null && oftenBrokers.size() > 0)
                    pdb.putString("oftenBrokerDataV2", gson.toJson(oftenBrokers));
                else
                    pdb.putString("oftenBrokerDataV2", "");
                // This key is cleared on every back press, whether or not the list changed.
                pdb.putString("lastLoginPID", "");

                // The empty bundle only signals that editing finished. The caller has to re-read
                // the stored list, because the result carries no data.
                getParentFragmentManager().setFragmentResult("MTK_EDIT_BROKER", new Bundle());
                getParentFragmentManager().popBackStack();
            }
        });
        /**---------------------------------ActionBar End----------------------------------*/

        ((TextView)rootView.findViewById(ViewIds.favorite_list_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));
        // LayoutParams are changed directly with no requestLayout, because the view has not been
        // laid out yet at this point.
        rootView.findViewById(ViewIds.favorite_list_title).getLayoutParams().height = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 22);
        rootView.findViewById(ViewIds.title_layout).getLayoutParams().height = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 22);
        rootView.findViewById(ViewIds.add_remove_icon_title).getLayoutParams().width = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 46);
        ((TextView)rootView.findViewById(ViewIds.add_remove_icon_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));
        ((TextView)rootView.findViewById(ViewIds.formula_name_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));
        rootView.findViewById(ViewIds.drag_icon_title).getLayoutParams().width = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 56);
        ((TextView)rootView.findViewById(ViewIds.drag_icon_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));

        rootView.findViewById(ViewIds.title_layout_2).getLayoutParams().height = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 22);
        rootView.findViewById(ViewIds.add_icon_title).getLayoutParams().width = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 46);
        ((TextView)rootView.findViewById(ViewIds.add_icon_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));
        ((TextView)rootView.findViewById(ViewIds.formula_name_title_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));

        rootView.findViewById(ViewIds.all_list_title).getLayoutParams().height = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 22);
        ((TextView)rootView.findViewById(ViewIds.all_list_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12));

        //常用券商清單
        oftenBrokerList = rootView.findViewById(ViewIds.often_broker_list);
        oftenBrokerList.setLayoutManager(new LinearLayoutManager(requireActivity()));//線性
        oftenBrokerList.setNestedScrollingEnabled(false);//關閉巢狀滾動
        oftenAdapter = new OftenBrokerAdapter();
        oftenBrokerList.setAdapter(oftenAdapter);
        // The helper is stored in a field so that each frequent-list holder can start a drag from
        // its handle.
        DragCallback dragCallback = new DragCallback(oftenAdapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(oftenBrokerList);  // 關聯 RecyclerView

        //全部券商清單
        allBrokerList = rootView.findViewById(ViewIds.all_list);
        allBrokerList.setLayoutManager(new LinearLayoutManager(requireActivity()));//線性
        allBrokerList.setNestedScrollingEnabled(false);//關閉巢狀滾動
        allAdapter = new AllBrokerAdapter();
        allBrokerList.setAdapter(allAdapter);

        return rootView;
    }

    //常用券商拖動效果
    private class DragCallback extends ItemTouchHelper.Callback {
        /**
         * The adapter whose list order follows each drag step.
         */
        private final OftenBrokerAdapter adapter;

        DragCallback(OftenBrokerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // With long-press disabled, drags start only from a touch on a row's drag icon.
            return false; // 禁用長按觸發拖動
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //第二個參數為0，不能滑動
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
        @Override
        public boolean onMove(
                RecyclerView recyclerView,
                RecyclerView.ViewHolder source,
                RecyclerView.ViewHolder target) {

            // Each step swaps the two adjacent positions. For example, dragging row 0 down to row
            // 2 arrives as swap(0,1) then swap(1,2), leaving [B,C,A] from [A,B,C].
            adapter.swapItems(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * 选中Item的状态发生改变时调用
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Leaving a drag calls this with the idle state and a null holder, so the state check
            // also avoids casting null. The cast holds because this callback is attached only to
            // the frequent list.
            super.onSelectedChanged(viewHolder, actionState);
            //选中状态不为空闲状态，即为选中或者滑动
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                //被选中设置颜色
                ((OftenBrokerViewHolder)viewHolder).highlight();
            }
        }

        /**
         * Item结束动画的时候被调用
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // This runs when a drag ends and restores the row background set by highlight.
            super.clearView(recyclerView, viewHolder);
            //取消被选中时的状态
            ((OftenBrokerViewHolder)viewHolder).clearHighlight();
        }
    }

    //常用券商adapter
    private class OftenBrokerAdapter extends RecyclerView.Adapter<OftenBrokerViewHolder> {

        @Override
        public OftenBrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both adapters inflate the same row layout with a fixed, scaled row height.
            View view = LayoutInflater.from(requireActivity()).inflate(LayoutRes.often_broker_formula_param, parent, false);//傳入列表內容resource
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 48));
            view.setLayoutParams(params);

            return new OftenBrokerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OftenBrokerViewHolder holder, int position) {
            holder.brokerName.setText(oftenBrokers.get(position).getName()); //顯示資料
        }

        @Override
        public int getItemCount() {
            // The list is never null after onCreate, so this check only guards against a later
            // reassignment.
            return oftenBrokers != null ? oftenBrokers.size() : 0;
        }

        public void swapItems(int i, int j){
            Collections.swap(oftenBrokers,i,j);//list作移動調動
            // notifyItemMoved, rather than a full refresh, keeps the dragged row under the finger
            // during the move.
            notifyItemMoved(i, j);// 通知 RecyclerView 位置变化
        }

        /**
         * The entry is appended to the end of the server list. For example, tapping B in [A,B,C]
         * leaves [A,C], with B last in the all-brokers list.
         */
        public void moveToServer(int position){
            serverBrokers.add(oftenBrokers.get(position));
            oftenBrokers.remove(position);
            // Both lists changed, so both adapters refresh fully.
            notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    //常用券商的內容
    private class OftenBrokerViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {
        //資料集參數
        ImageView addRemoveIcon;
        TextView brokerName;
        ImageView dragIcon;

        /**
         * Icon sizes are scaled once for each holder when it is created.
         */
        private int iconSize = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 22);
        private int dragIconSize = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 32);

        public OftenBrokerViewHolder(View itemView) {
            super(itemView);

            addRemoveIcon = itemView.findViewById(ViewIds.add_remove_icon);
            brokerName = itemView.findViewById(ViewIds.broker_name);
            dragIcon = itemView.findViewById(ViewIds.drag_icon);

            LinearLayout.LayoutParams addRemoveIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            addRemoveIconParams.setMargins(com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0);
            addRemoveIcon.setLayoutParams(addRemoveIconParams);

            // The delete icon is the only click target, and a click removes the row from the
            // frequent list.
            addRemoveIcon.setBackgroundResource(DrawableIds.bk_icon_tableview_delete);
            addRemoveIcon.setTag("addRemove");
            addRemoveIcon.setOnClickListener(this);

            brokerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 16));

            LinearLayout.LayoutParams dragIconParams = new LinearLayout.LayoutParams(dragIconSize, dragIconSize);
            dragIconParams.setMargins(com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0);
            dragIcon.setLayoutParams(dragIconParams);

            dragIcon.setOnTouchListener(this);
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starting the drag on ACTION_DOWN lets a drag begin at once. Returning true consumes
            // the touch, so it does not reach other handlers.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);// 手动触发拖动
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // The current adapter position is used rather than the bind-time one, because drags
            // and moves shift rows.
            int position = getAdapterPosition();
            oftenAdapter.moveToServer(position);
        }

        /**
         * 選中狀態高亮顏色
         */
        public void highlight(){
            // Applied from onSelectedChanged while the row is being dragged.
            itemView.setBackgroundColor(0xa010a010);
        }

        /**
         * 取消狀態顏色
         */
        public void clearHighlight(){
            // The transparent colour replaces any background the row layout had set.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    //全部券商adapter
    private class AllBrokerAdapter extends RecyclerView.Adapter<AllBrokerViewHolder> {

        @Override
        public AllBrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(requireActivity()).inflate(LayoutRes.often_broker_formula_param, parent, false);//傳入列表內容resource
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 48));
            view.setLayoutParams(params);

            return new AllBrokerViewHolder(view);
        }


        @Override
        public void onBindViewHolder(AllBrokerViewHolder holder, int position) {
            holder.brokerName.setText(serverBrokers.get(position).getName());//顯示資料
        }


        @Override
        public int getItemCount() {
            // No null check is needed here, because onCreate never leaves serverBrokers null.
            return serverBrokers.size();
        }

        /**
         * The entry goes to the end of the frequent list, where it can then be dragged into place.
         */
        public void moveToOften(int position){
            oftenBrokers.add(serverBrokers.get(position));
            serverBrokers.remove(position);
            notifyDataSetChanged();
            oftenAdapter.notifyDataSetChanged();
        }
    }

    //全部券商的內容
    private class AllBrokerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //資料集參數
        ImageView addRemoveIcon;
        TextView brokerName;

        private int smallIconSize = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 22);
        private int largeIconSize = com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 32);
        public AllBrokerViewHolder(View itemView) {
            super(itemView);

            addRemoveIcon = itemView.findViewById(ViewIds.add_remove_icon);
            brokerName = itemView.findViewById(ViewIds.broker_name);
            ImageView dragIcon = itemView.findViewById(ViewIds.drag_icon);

            // INVISIBLE keeps the icon's space, so broker names line up with the rows in the
            // frequent list.
            dragIcon.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams smallIconParams = new LinearLayout.LayoutParams(smallIconSize, smallIconSize);
            smallIconParams.setMargins(com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0);
            addRemoveIcon.setLayoutParams(smallIconParams);

            addRemoveIcon.setBackgroundResource(DrawableIds.bk_icon_tableview_add_full_n);
            addRemoveIcon.setTag("addRemove");
            addRemoveIcon.setOnClickListener(this);
            brokerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 16));

            LinearLayout.LayoutParams dragIconParams = new LinearLayout.LayoutParams(largeIconSize, largeIconSize);
            dragIconParams.setMargins(com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0, com.drateto.variable.utility.DisplayUtil.scaleSize(requireActivity(), 12), 0);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Only the add icon registers this listener, and it carries this tag, so a click
            // always moves the row.
            if (v.getTag().equals("addRemove")) {
                allAdapter.moveToOften(position);
            }
        }
    }
}
