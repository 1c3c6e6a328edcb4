/*
 * Lists announcement items that Gson decodes from a JSON string in the arguments or the saved
 * state, and marks each row read or unread by looking up its item id in the "MultiAnnouncement"
 * PreferenceStore table. Tapping a row opens MultiAnnouncementDetailFragment in the child fragment
 * manager, passing the whole announcement, the tapped position and both flags. When that child
 * posts a "MultiAnnouncementDetail" result, the list is rebound so the read marks refresh. Each
 * dismissal sends an empty "MultiAnnouncement" result to the parent fragment manager.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.event.FunctionEventFragment;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.mtf.MultiAnnouncement;
import com.drateto.variable.object.mtf.MultiAnnouncementItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

public class MultiAnnouncementFragment extends FunctionEventFragment {
    private View rootView;
    private MultiAnnouncement announcement;
    /**
     * Not read by this fragment itself; it is restored and then handed unchanged to each detail
     * fragment the adapter opens.
     */
    private boolean isMultiBroker;
    //紀錄視窗是否僅需開啟一次
    private boolean once;
    private MultiAnnouncementAdapter adapter;
    /**
     * Opened in onCreate on the "MultiAnnouncement" table. The adapter reads it through the outer
     * instance: a stored true under an item id means read, and a missing key means unread.
     */
    private PreferenceStore database;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance reads its inputs from the arguments, and a recreated one from the
        // bundle that onSaveInstanceState writes under the same three keys. Gson returns null for
        // a null JSON string, and getItemCount then turns that into zero rows.
        if (savedInstanceState == null) {
            announcement = new Gson().fromJson(getArguments().getString("mMultiAnnouncementGson"), MultiAnnouncement.class);
            isMultiBroker = getArguments().getBoolean("isMultiBroker");
            once = getArguments().getBoolean("once");
        } else {
            announcement = new Gson().fromJson(savedInstanceState.getString("mMultiAnnouncementGson"), MultiAnnouncement.class);
            isMultiBroker = savedInstanceState.getBoolean("isMultiBroker");
            once = savedInstanceState.getBoolean("once");
        }
        // Created here, before onCreateView, because onBindViewHolder reads it for every row and
        // would fail on a null store.
        database = new PreferenceStore(requireActivity());
        database.useTable("MultiAnnouncement");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_mutli_announcement, container, false);

        /*  主標題  */
        View title = rootView.findViewById(ViewIds.title);
        title.setVisibility(View.VISIBLE);

        /*  返回按鈕  */
        DratetoActionBarButton back = title.findViewById(ViewIds.actionbar_left);
        StockDetailHelper.setupActionBar(title);
        ((IVariableFunction) requireActivity()).setActionbarBack(back);
        // The back button dismisses this fragment, which reaches onDismiss and so notifies the
        // parent through the "MultiAnnouncement" result.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        /*  標題文字  */
        DratetoTextView titleText = title.findViewById(ViewIds.actionbar_title);
        titleText.setTextSize(DisplayUtil.scaleSize(requireActivity(), 20));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(0xfff2f2f2);
        titleText.setText(CommonUtility.loadMessageProperties(getActivity()).getProperty("MULTI_ANNOUNCEMENT_TITLE", "\u516c\u544a\u8a0a\u606f"));

        /*  內容  */
        RecyclerView rv = rootView.findViewById(ViewIds.rv);
        rv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(requireActivity().getResources().getDrawable(DrawableIds.recyclerview_divider));
        rv.addItemDecoration(divider);

        adapter = new MultiAnnouncementAdapter();
        adapter.setAnnouncement(announcement);
        adapter.setOnce(once);
        rv.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The bundle is empty however the fragment was dismissed, so a parent listener on this key
        // only learns that the list closed, not which items were read.
        getParentFragmentManager().setFragmentResult("MultiAnnouncement", new Bundle());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The JSON key is written only when an announcement exists. A null announcement therefore
        // reads back as a null string and stays null after recreation.
        if (announcement != null) {
            outState.putString("mMultiAnnouncementGson", new Gson().toJson(announcement));
        }
        outState.putBoolean("isMultiBroker", isMultiBroker);
        outState.putBoolean("once", once);
    }

    /**
     * Binds one row per list item and also acts as the click listener for every row, finding the
     * tapped item through the position stored in the row's tag.
     */
    public class MultiAnnouncementAdapter extends RecyclerView.Adapter<MultiAnnouncementAdapter.AnnouncementViewHolder> implements View.OnClickListener {
        public MultiAnnouncement announcement;
        //紀錄視窗是否僅需開啟一次
        private boolean isOnce;

        @NonNull
        @Override
        public AnnouncementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_multi_announcement_item, parent, false);
            return new AnnouncementViewHolder(itemView);
        }

        public void setAnnouncement(MultiAnnouncement announcement) {
            this.announcement = announcement;
        }

        public void setOnce(boolean once) {
            isOnce = once;
        }

        @Override
        public int getItemCount() {
            // A missing announcement or list yields zero rows, so onBindViewHolder never indexes
            // into a null list.
            if (announcement != null && announcement.list != null)
                return announcement.list.size();
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, final int position) {
            MultiAnnouncementItem item = announcement.list.get(position);
            holder.dateText.setText(item.sdt);
            holder.titleText.setText(item.t);


            // Read rows keep the same colours at alpha 0x9a (154 of 255, about 60% opacity) and
            // show the read icon. For example, a row whose id is stored as true draws its date in
            // 0x9aa3aeb2 instead of 0xffa3aeb2. Both branches set each property because holders
            // are recycled between rows.
            if (MultiAnnouncementFragment.this.database.getBoolean(item.id, false)) {
                holder.dateText.setTextColor(0x9aa3aeb2);
                holder.titleText.setTextColor(0x9affffff);
                holder.readIcon.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setTextColor(0xffa3aeb2);
                holder.titleText.setTextColor(0xffffffff);
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift with read state.
                holder.readIcon.setVisibility(View.INVISIBLE);
            }
            // Comparing from the literal keeps a null k harmless: it just hides the type icon.
            if ("2".equals(item.k))
                holder.typeIcon.setVisibility(View.VISIBLE);
            else
                holder.typeIcon.setVisibility(View.INVISIBLE);

            // The position is stored at bind time. notifyDataSetChanged rebinds every visible row,
            // so the tags stay current after a refresh.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            Bundle bundle = new Bundle();
            // The detail receives the whole announcement, serialized again, plus an index into its
            // list rather than the single item.
            bundle.putString("mMultiAnnouncementGson", new Gson().toJson(announcement));
            bundle.putInt("mPosition", position);
            bundle.putBoolean("isMultiBroker", isMultiBroker);
            bundle.putBoolean("once", isOnce);

            // Registered again on every tap, and a new listener for the same key replaces the
            // previous one. Tying it to the view lifecycle owner drops it when this fragment's
            // view is destroyed.
            getChildFragmentManager().setFragmentResultListener("MultiAnnouncementDetail", getViewLifecycleOwner(), new FragmentResultListener() {
                @Override
                public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                    if (requestKey.equals("MultiAnnouncementDetail")) {
                        notifyDataSetChanged();
                    }
                }
            });
            MultiAnnouncementDetailFragment detailFragment = new MultiAnnouncementDetailFragment();
            detailFragment.setArguments(bundle);
            detailFragment.show(getChildFragmentManager(), "MultiAnnouncementDetail");
        }

        /**
         * Looks up the row's views once and applies scaled sizes, margins, paddings and the read
         * icon image at construction. onBindViewHolder only changes text, colours and visibility.
         */
        public class AnnouncementViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText, titleText;
            public ImageView typeIcon, readIcon;

            public AnnouncementViewHolder(View itemView) {
                super(itemView);
                // Sizes here go through DisplayUtil.scaleSize and override the layout file;
                // for example, every row is 50 scaled units high.
                itemView.getLayoutParams().height = DisplayUtil.scaleSize(itemView.getContext(), 50);

                typeIcon = itemView.findViewById(ViewIds.img_type);
                dateText = itemView.findViewById(ViewIds.tv_date);
                titleText = itemView.findViewById(ViewIds.tv_title);
                readIcon = itemView.findViewById(ViewIds.img_read);

                //  設定大小
                typeIcon.getLayoutParams().width = DisplayUtil.scaleSize(itemView.getContext(), 18);
                // The type icon is 18 by 18 scaled units with 10 on each side. The margin call
                // casts to RelativeLayout.LayoutParams, so typeIcon and readIcon must sit directly
                // in a RelativeLayout, or construction throws ClassCastException.
                typeIcon.getLayoutParams().height = DisplayUtil.scaleSize(itemView.getContext(), 18);
                ((RelativeLayout.LayoutParams) typeIcon.getLayoutParams()).setMargins(DisplayUtil.scaleSize(itemView.getContext(), 10), 0, DisplayUtil.scaleSize(itemView.getContext(), 10), 0);
                dateText.getLayoutParams().height = DisplayUtil.scaleSize(itemView.getContext(), 18);
                titleText.getLayoutParams().height = DisplayUtil.scaleSize(itemView.getContext(), 25);

                // scaleSize already returns pixels, so the size is given in COMPLEX_UNIT_PX
                // to avoid a second conversion.
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(itemView.getContext(), 12));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(itemView.getContext(), 13));

                dateText.setPadding(0, DisplayUtil.scaleSize(itemView.getContext(), 5), 0, 0);
                titleText.setPadding(0, 0, DisplayUtil.scaleSize(itemView.getContext(), 40), 0);

                //  已閱讀圖示
                readIcon.setImageResource(DrawableIds.bk_icon_notify_read);
                readIcon.getLayoutParams().width = DisplayUtil.scaleSize(itemView.getContext(), 25);
                readIcon.getLayoutParams().height = DisplayUtil.scaleSize(itemView.getContext(), 14);
                ((RelativeLayout.LayoutParams) readIcon.getLayoutParams()).setMargins(0, 0, DisplayUtil.scaleSize(itemView.getContext(), 12), 0);
            }
        }
    }
}
