/*
 * Shows a stock's recent trading rows (date, net buy/sell, 10-day total, buyer/seller count
 * difference, close or range) as a short table with a "see more" footer. setSTKItem, or a flagged
 * tab switch in onViewCreated, leads to requestDealerData, which sends a telegram query, parses
 * the reply with RDXParser and posts it to the handler as message what 0. The handler merges or
 * replaces dealerData and pushes it into DealerAdapter, which renders at most seven rows. Whether
 * the table or a not-supported panel is shown depends on function id "100054" being in the stock's
 * item list.
 */
package com.drateto.function.aftermarket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMMDealerInoutData;
import com.drateto.variable.object.nativeafter.NativeCMMDealerTotalData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;

public class DealerDetailFragment extends DetailBaseFragment {

    /**
     * Used as the log tag and as the prefix of the stored key that sortMode is read from.
     */
    private static String TAG12 = DealerDetailFragment.class.getSimpleName();
    /**
     * Gates all Log.d calls in this class.
     */
    private static boolean DEBUG12 = false;

    /**
     * Code of the current stock, restored across recreation through the "stkID" bundle key;
     * setSTKItem sets it to "" when the item has no code.
     */
    protected String stockCode4;
    private TextView mainTitle, subject1, subject2, subject3, subject4;
    private ImageView arrowImage;
    protected ListView listView10;
    protected DealerAdapter adapter;

    /**
     * Last merged reply. setSTKItem clears it so that the next reply replaces it instead of being
     * merged into the previous stock's data.
     */
    private NativeCMMDealerTotalData dealerData;
    /**
     * Row index highlighted by a tap; -1 means no row is highlighted.
     */
    private int selectedIndex5 = -1;
    private LinearLayout titleLayout;
    /**
     * 0 makes the last column show the closing price; any other value makes it show the range with
     * a "%" suffix.
     */
    private int sortMode = 0;
    /**
     * Read from the arguments in onCreateView and cleared by onViewCreated once it has acted on
     * it.
     */
    boolean changeTab = false;
    private View notSupportView7;
    private LinearLayout contentLayout;
    private Drawable openDrawable2, closeDrawable2, openIcon, closeIcon;
    /**
     * Forwarded unchanged in the see-more event's Config bundle.
     */
    private String funId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment takes the code from its arguments, defaulting to ""; a recreated one
        // reads the value that onSaveInstanceState wrote under the same key.
        if (savedInstanceState == null) {
            stockCode4 = getArguments().getString("stkID", "");
        } else {
            stockCode4 = savedInstanceState.getString("stkID");
        }

        // The stored value is looked up under a key built from TAG12, so it is shared by every
        // instance of this class.
        sortMode = getStoredIntAtLeast(TAG12
                + "listviewTitleIndex", 0, 2);

        defaultTextSize = 15;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // FragmentArgs comes from the base class and must already be set before the view is built.
        funId = FragmentArgs.getString("fun_id");
        changeTab = FragmentArgs.getBoolean("changetab", false);

        LanguageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        rootView = inflater.inflate(LayoutRes.native_cm_dealer_paid_classical, container, false);
        rootView.setBackgroundColor(0xFF111416);

        // Both icons get the same scaled 15 by 12 bounds, so they can be swapped without a size
        // change.
        openIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openIcon.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 12));
        closeIcon = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeIcon.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 12));

        titleLayout = rootView.findViewById(ViewIds.list_title);
        // All sizes go through DisplayUtil.scaleSize, so the header tracks screen density instead
        // of raw pixels.
        titleLayout.getLayoutParams().height = DisplayUtil.scaleSize(activity, 18);
        mainTitle = rootView.findViewById(ViewIds.list_main_title);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        mainTitle.setTextColor(0xFFA3AEB2);
        mainTitle.setBackgroundColor(0xFF090A0B);
        mainTitle.getLayoutParams().width = DisplayUtil.scaleSize(activity, 50);
        // The header texts are fixed here. Their order matches the row views item_date and
        // item_one to item_four that getView fills.
        mainTitle.setText("日期");
        subject1 = rootView.findViewById(ViewIds.list_subject1);
        subject2 = rootView.findViewById(ViewIds.list_subject2);
        subject3 = rootView.findViewById(ViewIds.list_subject3);
        subject3.setPadding(0, 0, 5, 0);
        subject4 = rootView.findViewById(ViewIds.list_subject4);
        subject1.setBackgroundColor(0xFF090A0B);
        subject1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        subject2.setBackgroundColor(0xFF090A0B);
        subject2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        subject3.setBackgroundColor(0xFF090A0B);
        subject3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        subject4.setBackgroundColor(0xFF090A0B);
        subject4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        subject4.setTextColor(0xFFFFB600);
        subject1.setText("買賣超");
        subject1.setTextColor(0xFF0C8BCF);
        subject2.setText("10日累計");
        subject2.setTextColor(0xFFE64D3E);
        subject3.setText("買賣家數差");
        subject3.setTextColor(0xFFA3AEB2);
        subject4.setText("收盤價");
        subject4.setTextColor(0xFFFFB600);

        arrowImage = rootView.findViewById(ViewIds.listview_title_tab_arrow);
        arrowImage.setBackgroundColor(0xFF182125);
        // The arrow stays hidden, so the header shows labels only.
        arrowImage.setVisibility(View.GONE);
        openDrawable2 = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openDrawable2.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 12));
        closeDrawable2 = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeDrawable2.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 12));

        listView10 = rootView.findViewById(ViewIds.basedata_listview);
        adapter = new DealerAdapter();
        listView10.setAdapter(adapter);

        // The footer sits below the data rows. Tapping it runs footerClickListener, and its hint
        // text is stretched to full width and centred.
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.diagram_footer, null, false);
        view.setOnClickListener(footerClickListener);
        view.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);
        TextView tv = view.findViewById(ViewIds.hint_message);
        tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.getLayoutParams().height = DisplayUtil.scaleSize(activity, 32);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF848F93);
        tv.setText(CommonUtility.loadMessageProperties(activity).getProperty("SEE_MORE"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        listView10.addFooterView(view);

        contentLayout = rootView.findViewById(ViewIds.content_layout);
        // titleView is inherited and carries the no-data message.
        titleView = rootView.findViewById(ViewIds.no_data_text);
        titleView.setText(LanguageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));
        // Shown in place of contentLayout when the function check fails; the two are always
        // toggled as a pair.
        notSupportView7 = rootView.findViewById(ViewIds.view_not_support);
        notSupportView7.setBackgroundColor(0xFF000000);
        ((TextView) notSupportView7.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));
        ((TextView) notSupportView7.findViewById(ViewIds.text)).setText(LanguageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued handler messages, so a pending what 0 is not applied to the adapter after
        // the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the code when the fragment is recreated.
        outState.putString("stkID", stockCode4);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Acts only when this view was created for a tab change and the grandparent fragment
        // reports itself visible. The flag is cleared first, so this runs once per flag.
        if (changeTab && getParentFragment() != null && getParentFragment().getParentFragment() != null && getParentFragment().getParentFragment().getUserVisibleHint()) {
            changeTab = false;

            // Data is requested only when the function is supported; otherwise only the
            // not-supported panel is shown.
            if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
                contentLayout.setVisibility(View.VISIBLE);
                notSupportView7.setVisibility(View.GONE);
                onReady();
            } else {
                contentLayout.setVisibility(View.GONE);
                notSupportView7.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void refreshData() {
        super.refreshData();

        // Only switches panels here; no new request is sent.
        if (StockDetailHelper.isFunctionInItemList(activity, stockItem, "100054")) {
            contentLayout.setVisibility(View.VISIBLE);
            notSupportView7.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            notSupportView7.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        if (DEBUG12) {
            Log.d(TAG12, "setSTKItem");
        }

        // With or without a code, the cached data is cleared, so the next reply replaces it rather
        // than merging into it.
        if (item.code != null) {
            stockCode4 = item.code;
            dealerData = null;
        } else {
            stockCode4 = "";
            dealerData = null;
        }

        // Requests immediately, without the function-support check that onViewCreated applies.
        onReady();
    }

    @Override
    protected void onReady() {
        requestDealerData();
    }

    public void requestDealerData() {
        // Needs the paid flag. Because "" passes the null check, a cleared code still sends a
        // query, and the URL is built from stockItem.code, which super.setSTKItem has set.
        if (CommonInfo.isPaidAfter && stockCode4 != null) {
            String url = RDXTelegram.buildStkQueryUrl("SpCMMDealer", stockItem.code, "1");
            RDXTelegram.sendGetRequest(url, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    if (response.status == 0 && response.errorCode == 0) {
                        // The reply is kept only if "000" occurs at index 1 or later. For example,
                        // "X000…" gives index 1 and continues, while text starting with "000"
                        // (index 0) or lacking it (-1) is dropped.
                        if (response.text.indexOf("000") <= 0)
                            return;
                        if (DEBUG12) {
                            Log.d(TAG12, "telegramData.content=" + response.text);
                        }
                        NativeCMMDealerTotalData object = RDXParser.parseDealerInout(response.text);
                        // The callback hands its result to the handler, whose handleMessage runs
                        // on the looper of the thread that created it, so adapter updates happen
                        // there and not on the callback's thread.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
    }

    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tells the grandparent fragment about request code 1002 before the event is sent, and
            // needs both parent fragments to exist.
            getParentFragment().getParentFragment().onActivityResult(1002, 0, null);
            Bundle data = new Bundle();
            // The host receives the event name and type, with the stock code, the item and the
            // see-more flags nested under "Config".
            data.putString("FunctionEvent", "NewStockDetail_NativeStockInfo_V2");
            data.putString("FunctionType", "EventManager");
            {
                Bundle config2 = new Bundle();
                config2.putString("stkID", stockCode4);
                config2.putParcelable("stkItem", stockItem);
                config2.putBoolean("isSeeMore", true);
                config2.putBoolean("NewStockDetail", false);
                config2.putBoolean("back", true);
                config2.putString("fun_id", funId);
                data.putBundle("Config", config2);
            }
            functionHost.doFunctionEvent(data);
        }
    };

    public class DealerAdapter extends BaseAdapter {

        /**
         * Separate from the outer field of the same name and set only through setData, so the rows
         * show the last data pushed by the handler.
         */
        private NativeCMMDealerTotalData dealerData;
        private int itemTextSize, itemWidth;

        public void setData(NativeCMMDealerTotalData dealerData) {
            this.dealerData = dealerData;

            // Sizes are computed here. getCount stays 0 until setData supplies rows, so every row
            // is built after these values exist.
            itemTextSize = DisplayUtil.scaleSize(activity, 13);
            itemWidth = DisplayUtil.scaleSize(activity, 50);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (dealerData != null) {
                if (dealerData.inoutData != null) {
                    // Caps the table, so 20 entries show as 7 rows and 3 entries as 3.
                    count = Math.min(dealerData.inoutData.size(), 7);
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // No null checks here; it is reached only for positions below getCount, which is
            // nonzero only when dealerData and inoutData exist.
            return dealerData.inoutData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.sp_native_cmpoint_listview_four_item, parent, false);
                // Each new row is one eighth of the list's height at inflation time, and recycled
                // rows keep that height.
                convertView.getLayoutParams().height = listView10.getHeight()
                        / 8;
                convertView.setTag(holder);
                holder.dateView = (TextView) convertView.findViewById(ViewIds.item_date);
                holder.dateView.getLayoutParams().width = itemWidth;
                holder.oneView = (TextView) convertView.findViewById(ViewIds.item_one);
                holder.twoView = (TextView) convertView.findViewById(ViewIds.item_two);
                holder.threeView = (TextView) convertView
                        .findViewById(ViewIds.item_three);
                holder.threeView.setPadding(0, 0, 5, 0);
                holder.fourView = (TextView) convertView
                        .findViewById(ViewIds.item_four);
                LinearLayout.LayoutParams parentLayout4 = (LinearLayout.LayoutParams) holder.fourView
                        .getLayoutParams();
                // Gives the last column slightly more weight than the other value columns.
                parentLayout4.weight = 1.2f;

                holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                holder.oneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                holder.twoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                holder.threeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                holder.fourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tapped row gets the lighter background; all other rows, including recycled ones,
            // are reset to the page colour.
            if (selectedIndex5 != -1 && position == selectedIndex5) {
                convertView.setBackgroundColor(0xFF283337);
            } else {
                convertView.setBackgroundColor(0xFF111416);
            }

            // Otherwise every cell shows "--".
            if (dealerData != null && dealerData.inoutData != null) {
                NativeCMMDealerInoutData inoutData = (NativeCMMDealerInoutData) getItem(position);

                DisplayUtil.fitText(holder.dateView, inoutData.date,
                        holder.dateView.getWidth(), itemTextSize);
                // Each value column is coloured by PriceFormatter comparing the value against "0";
                // the date and last column use fixed colours.
                DisplayUtil.setFitText(holder.oneView, inoutData.inout,
                        holder.oneView.getWidth(), itemTextSize,
                        PriceFormatter.getUpDownColor("0", inoutData.inout));
                DisplayUtil.setFitText(holder.twoView, inoutData.inoutTenDay,
                        holder.twoView.getWidth(), itemTextSize,
                        PriceFormatter.getUpDownColor("0", inoutData.inoutTenDay));
                DisplayUtil.setFitText(holder.threeView, inoutData.buySellDiffenence,
                        holder.threeView.getWidth(), itemTextSize,
                        PriceFormatter.getUpDownColor("0", inoutData.buySellDiffenence));
                // Example: with sortMode 1 and range "1.25", the cell shows "1.25%".
                if (sortMode == 0) {
                    DisplayUtil.setFitText(holder.fourView, inoutData.close,
                            holder.fourView.getWidth(), itemTextSize, 0xFFE1E1E1);
                } else {
                    DisplayUtil.setFitText(holder.fourView, inoutData.range + "%",
                            holder.fourView.getWidth(), itemTextSize, 0xFFE1E1E1);
                }
            } else {
                holder.dateView.setText("--");
                holder.oneView.setText("--");
                holder.twoView.setText("--");
                holder.threeView.setText("--");
                holder.fourView.setText("--");
            }

            holder.dateView.invalidate();
            holder.oneView.invalidate();
            holder.twoView.invalidate();
            holder.threeView.invalidate();
            holder.fourView.invalidate();

            // A new listener is set on every bind so it captures this row's current position
            // rather than the one the recycled view last had.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Storing the position and refreshing the adapter repaints every visible row's
                    // background for the new selection.
                    selectedIndex5 = position;
                    handler.sendEmptyMessage(1);
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    // what 0 carries the parsed telegram result, what 2 restores the selected row
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Case 0 returns true after updating the adapter; case 2 breaks and falls through to
            // return false.
            switch (msg.what) {
                case 0:
                    NativeCMMDealerTotalData data = null;
                    if (msg.obj != null && msg.obj instanceof NativeCMMDealerTotalData) {
                        data = (NativeCMMDealerTotalData) msg.obj;
                    }
                    if (data != null) {
                        try {
                            // Same name means the same data set is refreshed: each non-null list
                            // in the reply overwrites the cached one, and null lists keep the old
                            // values. For example, a reply with only inoutData replaces the rows
                            // but keeps the cached concentrateData and ratioData.
                            if (dealerData != null && dealerData.name.equals(data.name)) {
                                if (data.inoutData != null) {
                                    dealerData.inoutData = data.inoutData;
                                }
                                if (data.concentrateData != null) {
                                    dealerData.concentrateData = data.concentrateData;
                                }
                                if (data.ratioData != null) {
                                    dealerData.ratioData = data.ratioData;
                                }
                            } else {
                                dealerData = data;
                                // idCode is stamped only when the cache is replaced, not when it
                                // is merged.
                                dealerData.idCode = stockCode4;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dealerData = data;
                        }
                    }
                    // Runs even when the message carried no usable data, which re-pushes the
                    // current cache.
                    adapter.setData(dealerData);
                    adapter.notifyDataSetChanged();
                    return true;
                case 2:
                    // Scrolls to the stored selection and has the list rebuild its rows.
                    listView10.setSelection(selectedIndex5);
                    adapter.notifyDataSetInvalidated();
                    break;
            }
            return false;
        }
    });

    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView dateView, oneView, twoView, threeView, fourView;
    }

    /**
     * Holds the inflated layout that onCreateView returns.
     */
    protected View rootView;


}
