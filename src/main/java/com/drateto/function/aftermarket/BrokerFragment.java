/*
 * Shows a broker list of at most five rows with a tappable "see more" footer beneath it.
 * onCreateView reads fun_id, lets the base class build rootView, then wires the list, its adapter
 * and the footer. Tapping the footer reports request 1002 as cancelled to the grandparent fragment
 * and then fires a function event that carries the stock id, stock item and fun_id. The date label
 * follows the inherited buyMode flag.
 */
package com.drateto.function.aftermarket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

public class BrokerFragment extends BrokerBaseFragment {
    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Request code 1002 is sent with RESULT_CANCELED and no data to the fragment two
            // levels up, and only then is the see-more event fired.
            getParentFragment().getParentFragment().onActivityResult(1002, Activity.RESULT_CANCELED, null);

            // 直接顯示看更多頁面
            Bundle MDF_DATA = new Bundle();
            MDF_DATA.putString("FunctionEvent", "NewStockDetail_NativeSpBroker");
            MDF_DATA.putString("FunctionType", "EventManager");

            Bundle data = new Bundle();
            // stkId and stockItem are inherited fields, so they hold whatever stock the base class
            // last loaded.
            data.putString("stkID", stkId);
            data.putParcelable("stkItem", stockItem);
            data.putBoolean("isSeeMore", true);
            data.putBoolean("NewStockDetail", false);
            data.putBoolean("back", true);
            data.putString("fun_id", funId);
            MDF_DATA.putBundle("Config", data);
            functionHost.doFunctionEvent(MDF_DATA);
        }
    };
    private String funId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here so the footer listener can forward it later. FragmentArgs is read before
        // super.onCreateView runs.
        funId = FragmentArgs.getString("fun_id");
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) rootView.findViewById(ViewIds.basedata_listview);
        adapter = new BrokerAdapter();

        View footer;
        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer view is only built here, so the list has no footer until onCreateView has
        // run.
        footer = inflater2.inflate(LayoutRes.diagram_footer, null, false);
        footer.setOnClickListener(footerClickListener);
        footer.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);
        TextView hintMessageText = footer.findViewById(ViewIds.hint_message);
        // The label fills the footer's width at a fixed 32dp height, and its text size is given in
        // pixels converted from 12dp.
        hintMessageText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        hintMessageText.getLayoutParams().height = DisplayUtil.dpToPx(context, 32);
        hintMessageText.setGravity(Gravity.CENTER);
        hintMessageText.setTextColor(0xFF848F93);
        hintMessageText.setText(CommonUtility.loadMessageProperties(context).getProperty("SEE_MORE"));
        hintMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        // The footer is added before setAdapter, which older platform versions require for list
        // footers.
        listView.addFooterView(footer);

        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        return rootView;
    }

    @Override
    public void updateDateLabel() {
        // The label shows the date of whichever side, buy or sell, is currently displayed.
        if (buyMode) dateText.setText(buyData.date);
        else dateText.setText(sellData.date);
        dateText.setGravity(Gravity.RIGHT);
    }

    private class BrokerAdapter extends BaseBrokerAdapter {

        @Override
        public int getCount() {
            // This caps the rows at five. For example, 8 items give 5 rows, while 3 items fall
            // through to the base count of 3.
            if (items != null && items.size() > 5) return 5;
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Each row is a sixth of the list's height, so five rows fill five sixths of it. For
            // example, a 600px list gives 100px rows and 500px of rows. Before layout getHeight
            // returns 0, so rows built then get zero height.
            view.getLayoutParams().height = listView.getHeight() / 6;
            return view;
        }

    }

}
