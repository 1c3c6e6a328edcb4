/*
 * Shows a compact, list-only version of the dealer list: at most seven rows, each one eighth of
 * the list's height, plus a "see more" footer. It reuses the parent's request, handler and row
 * binding, and only changes headers, layout and row count. The footer calls the fragment two
 * levels up with code 1002, then fires a function event that opens the full stock detail view.
 */
package com.drateto.function.aftermarket;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

public class DealerMoreFragment extends DealerChartFragment {

    /**
     * Read from fragmentArgs before the parent builds the view, and forwarded as "fun_id" when the
     * footer is clicked.
     */
    private String funId;

    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Assumes this fragment sits two levels deep in the fragment tree, since both
            // getParentFragment results are dereferenced.
            getParentFragment().getParentFragment().onActivityResult
                    (1002, 0, null);

            Bundle bundle = new Bundle();

            bundle.putString("FunctionEvent", "NewStockDetail_NativeStockInfo_V2");
            bundle.putString("FunctionType", "EventManager");

            Bundle config = new Bundle();

            config.putString("stkID", stockId);
            config.putParcelable("stkItem", stockItem);
            config.putBoolean("isSeeMore", true);
            config.putBoolean("NewStockDetail", false);
            config.putBoolean("back", true);
            config.putString("fun_id", funId);

            bundle.putBundle("Config", config);

            progressDialogHelper.doFunctionEvent(bundle);
        }
    };

    @Override
    public void initTitles() {

        // The same five headers as the parent, without the Circle prefix.
        titles[0] = new String[]{"日期", "主力增減", "10日累計", "收盤價", "股價幅度"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        funId = fragmentArgs.getString("fun_id");

        super.onCreateView(inflater, container, savedInstanceState);

        // Forces list-only mode after the parent has set the view up from the stored preference;
        // the handler reads this field on later messages.
        isChartShown = false;
        tabLayout.setVisibility(View.GONE);
        chartLayout2.setVisibility(View.GONE);

        listView4 = (ListView) rootView4.findViewById(ViewIds.basedata_listview);

        // Replaces the parent's adapter; the footer is added before setAdapter is called again.
        adapter = new TruncatedChartAdapter();
        LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater2.inflate(LayoutRes.diagram_footer, null, false);
        footer.setOnClickListener(footerClickListener);
        footer.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);
        TextView footer_text = footer.findViewById(ViewIds.hint_message);
        footer_text.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        footer_text.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
        footer_text.setGravity(Gravity.CENTER);
        footer_text.setTextColor(0xFF848F93);
        footer_text.setText(CommonUtility.loadMessageProperties
                (activity).getProperty("SEE_MORE"));
        footer_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        listView4.addFooterView(footer);
        listView4.setAdapter(adapter);

        listView4.setFocusable(false);
        listView4.setFocusableInTouchMode(false);

        // All value headers are shown in the same gray instead of the parent's per-column colors.
        secondTitle.setTextColor(0xFF777E81);
        thirdTitle.setTextColor(0xFF777E81);
        fourthTitle.setTextColor(0xFF777E81);

        return rootView4;
    }

    private class TruncatedChartAdapter extends ChartListAdapter {
        @Override
        public int getCount() {
            // Caps the list at seven rows: 10 items give 7, 5 give 5, and null items give 0.
            return (items == null || items.length() <= 7) ? super.getCount() : 7;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Each row is one eighth of the list's height, so seven rows take seven eighths: a
            // 800px list gives 100px rows, 700px in all.
            view.getLayoutParams().height = (listView4.getHeight() / 8);
            return view;
        }
    }
}
