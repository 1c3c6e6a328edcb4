/*
 * Compact institutional-trading list that extends SpNewCorpFragment. It sets grey foreign,
 * investment-trust and dealer titles, hides the chart and icon background, shrinks the tab row to
 * 30dp and caps the number of list rows. A "see more" footer notifies the grandparent fragment and
 * raises a function event that opens the full page with this stock. When the arguments ask for a
 * tab change and the grandparent fragment is visible, onReady runs once after the view is created.
 */
package com.drateto.function.aftermarket;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.variable.utility.DisplayUtil;

public class InstitutionalFragment extends SpNewCorpFragment {
    /**
     * Read from "changetab" and cleared the first time onReady fires, so the deferred load runs at
     * most once.
     */
    boolean tabChangePending = false;
    private String funId;

    @Override
    protected void setForeignTitle() {
        foreignTitle.setTextColor(0xFF777E81);
        foreignTitle.setText("外資");
    }

    @Override
    protected void setInvestTitle() {
        investTitle.setTextColor(0xFF777E81);
        investTitle.setText("投信");
    }

    @Override
    protected void setDealerTitle() {
        dealerTitle.setTextColor(0xFF777E81);
        dealerTitle.setText("自營商");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so the footer's event can pass the same "fun_id" on.
        funId = FragmentArgs.getString("fun_id");

        tabChangePending = FragmentArgs.getBoolean("changetab", false);
        // Set before super.onCreateView, so its value is in place when the base class builds the
        // view.
        isShowChart = false;
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout h_btns = rootView.findViewById(ViewIds.tab_layout);
        h_btns.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);

        rootView.findViewById(ViewIds.icon_background).setVisibility(View.GONE);

        chartLayout.setVisibility(View.GONE);

        // The base view's list gets a new adapter of the capped subclass.
        listView = (ListView) rootView.findViewById(ViewIds.basedata_listview);
        listAdapter = new InstitutionalListAdapter();

        LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View footer = inflater2.inflate(LayoutRes.diagram_footer, null, false);
        // Whole-footer click target; the patent notice inside it is hidden.
        footer.setOnClickListener(footerClickListener);

        footer.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);

        TextView mshow = footer.findViewById(ViewIds.hint_message);
        mshow.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mshow.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
        mshow.setGravity(Gravity.CENTER);
        mshow.setTextColor(0xFF848F93);
        mshow.setText(getLanguageProperties(activity).getProperty("SEE_MORE"));
        mshow.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

        // The footer is added before setAdapter, the order older ListView versions require for
        // header and footer views.
        listView.addFooterView(footer);
        listView.setAdapter(listAdapter);

        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs both a parent and a grandparent fragment, and the grandparent must report itself
        // visible to the user; otherwise the flag stays set.
        if (tabChangePending && getParentFragment() != null && getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment().getUserVisibleHint()) {
            tabChangePending = false;
            onReady();
        }
    }

    @Override
    protected void highlightHoldTab() {
        // The hold tab takes the pressed background and the in/out tab the normal one;
        // highlightInoutTab swaps them.
        holdButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        inoutButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
    }

    @Override
    protected void highlightInoutTab() {
        inoutButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
        holdButton.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
    }

    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Code 1002 goes to the grandparent before the event is raised.
            getParentFragment().getParentFragment().onActivityResult(1002, 0, null);
            Bundle event = new Bundle();// 切換Fragment
            event.putString("FunctionEvent", "NewStockDetail_NativeSpCorp");
            event.putString("FunctionType", "EventManager");
            Bundle config = new Bundle();// 參數

            config.putString("stkID", stockCode);
            config.putParcelable("stkItem", stockItem);
            // These keys match the ones DetailBaseFragment.onCreate reads: seeMore becomes true,
            // and with NewStockDetail false the next page does not send code 101 from
            // onActivityCreated.
            config.putBoolean("isSeeMore", true);
            config.putBoolean("NewStockDetail", false);// 不要再帶了
            config.putBoolean("back", true);
            config.putString("fun_id", funId);

            event.putBundle("Config", config);
            functionHost.doFunctionEvent(event);
        }
    };

    public class InstitutionalListAdapter extends SpNewCorpAdapter {

        @Override
        public int getCount() {
            // Show mode 0 with at least five items gives six rows; any other mode with at least
            // six items gives five; shorter lists keep the base count.
            if (showMode == 0) {
                if (items != null && items.length() >= 5) {
                    return 6;
                }
            } else {
                if (items != null && items.length() >= 6) {
                    return 5;
                }
            }

            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Rows share the list height in slots one larger than the capped count: with a list
            // 700px high, mode 0 gives 100px rows and the other mode about 116px.
            if (showMode == 0) {
                view.getLayoutParams().height = InstitutionalFragment.this.listView.getHeight() / 7;
            } else {
                view.getLayoutParams().height = InstitutionalFragment.this.listView.getHeight() / 6;
            }
            // The tag is the ViewHolder set by the base adapter's getView.
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.foreignSubText.setTextColor(0xFF777E81);
            holder.investSubText.setTextColor(0xFF777E81);
            holder.dealerSubText.setTextColor(0xFF777E81);

            return view;
        }
    }
}
