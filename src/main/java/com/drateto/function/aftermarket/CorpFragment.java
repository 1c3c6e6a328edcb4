/*
 * Shows daily institutional net buy/sell figures for one stock in a table, plus a "see more"
 * footer. The shared pipeline runs from onServerMessage (TACO endpoint), onResume in see-more mode
 * or refreshData. Each checks function 100054 for stockItem and then either shows the
 * not-supported view or calls onReady, which sends a "SpNewWCorp" GET for stockId. The callback
 * parses the reply into responseJson and posts message 0 to uiHandler2. The handler checks root.rc
 * and either feeds CorpAdapter or shows the no-data text. setSTKItem and refreshData clear
 * responseJson so that an old stock's data is not reused.
 */
package com.drateto.function.aftermarket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpFragment extends DetailBaseFragment {

    private static String TAG = CorpFragment.class.getSimpleName();
    private static boolean DEBUG = false;

    private View rootView;

    // data
    private JSONObject responseJson;

    // View
    private LinearLayout listTitleLayout;
    /**
     * This view replaces contentLayout whenever function 100054 is unavailable for the current
     * stock.
     */
    private View notSupportView;
    private TextView titleText;
    private ListView listView;
    private LinearLayout contentLayout;

    // adapter
    private CorpAdapter adapter;

    // 外部傳入的股票代號
    private String stockId;
    /**
     * Read from FragmentArgs in onCreateView and passed on by the see-more footer.
     */
    private String funId;
    /**
     * Same hand-off as a see-more tap: it reports request 1002 as cancelled two fragments up, then
     * fires the corp event with this fragment's stockId and fun_id.
     */
    private View.OnClickListener seeMoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getParentFragment().getParentFragment().onActivityResult(1002, Activity.RESULT_CANCELED, null);

            // 直接顯示看更多頁面
            Bundle MDF_DATA = new Bundle();
            MDF_DATA.putString("FunctionEvent", "NewStockDetail_NativeSpCorp");
            MDF_DATA.putString("FunctionType", "EventManager");

            Bundle data = new Bundle();
            data.putString("stkID", stockId);
            data.putParcelable("stkItem", stockItem);
            data.putBoolean("isSeeMore", true);
            data.putBoolean("NewStockDetail", false);
            data.putBoolean("back", true);
            data.putString("fun_id", funId);
            MDF_DATA.putBundle("Config", data);
            functionHost.doFunctionEvent(MDF_DATA);
        }
    };

    /**
     * Once the TACO server is connected, shows the content or the not-supported view.
     */
    @Override
    protected void onServerMessage(Endpoint endpoint) {

        // Messages for any other endpoint, or for TACO on a nonzero port, are ignored.
        if (endpoint.port == 0 && endpoint.host.equals("TACO")) {
            // Only the supported branch calls onReady. The other branch only swaps visibility and
            // sends no request.
            if (StockDetailHelper.isFunctionInItemList(context, stockItem, "100054")) {
                contentLayout.setVisibility(View.VISIBLE);
                notSupportView.setVisibility(View.GONE);
                onReady();
            } else {
                contentLayout.setVisibility(View.GONE);
                notSupportView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment reads stkID from its arguments, defaulting to "". A restored one reads
        // stkID and isSeeMore from saved state. This class saves only stkID, so isSeeMore comes
        // back false unless something else put it in the bundle.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            stockId = bundle.getString("stkID", "");
        } else {
            stockId = savedInstanceState.getString("stkID");
            seeMore = savedInstanceState.getBoolean("isSeeMore");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        funId = FragmentArgs.getString("fun_id");

        // These properties also provide the timeout toast and no-data text used later by the
        // callback and handler.
        LanguageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);

        rootView = inflater.inflate(LayoutRes.native_sp_new_w_corp, container, false);
        rootView.setBackgroundColor(0xFF111416);

        listTitleLayout = rootView.findViewById(ViewIds.list_view_title);
        listTitleLayout.setBackgroundColor(0xFF090A0B);

        titleText = rootView.findViewById(ViewIds.title);

        // Every header cell gets the same 18dp height, 12dp pixel text size and grey color. Only
        // the label differs.
        TextView dateTitle = listTitleLayout.findViewById(ViewIds.date_title);
        dateTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 18);
        dateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        dateTitle.setTextColor(0xFF777E81);
        dateTitle.setText("日期");

        TextView foreignTitle = listTitleLayout.findViewById(ViewIds.foreign_title);
        foreignTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 18);
        foreignTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        foreignTitle.setTextColor(0xFF777E81);
        foreignTitle.setText("外資");

        TextView investTitle = listTitleLayout.findViewById(ViewIds.invest_title);
        investTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 18);
        investTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        investTitle.setTextColor(0xFF777E81);
        investTitle.setText("自營商");

        TextView dealerTitle = listTitleLayout.findViewById(ViewIds.dealer_title);
        dealerTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 18);
        dealerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        dealerTitle.setTextColor(0xFF777E81);
        dealerTitle.setText("投信");

        TextView totalTitle = listTitleLayout.findViewById(ViewIds.total_title);
        totalTitle.getLayoutParams().height = DisplayUtil.dpToPx(context, 18);
        totalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        totalTitle.setTextColor(0xFF777E81);
        totalTitle.setText("合計");

        listView = rootView.findViewById(ViewIds.basedata_listview);
        adapter = new CorpAdapter();
        // A view rebuilt while responseJson still holds a reply shows that data at once, without
        // waiting for a new request.
        if (responseJson != null) adapter.setData(responseJson);
        listView.setAdapter(adapter);

        contentLayout = rootView.findViewById(ViewIds.content_layout);

        // titleView is the no-data text. The handler toggles it against contentLayout.
        titleView = (TextView) rootView.findViewById(ViewIds.no_data_text);
        titleView.setText(LanguageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));

        notSupportView = rootView.findViewById(ViewIds.view_not_support);
        notSupportView.setBackgroundColor(0xFF000000);
        TextView text = notSupportView.findViewById(ViewIds.text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
        text.setText(LanguageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

        // The see-more footer is added only in the new stock detail layout. In see-more mode
        // itself the list has no footer.
        if (newStockDetail) {
            LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater2.inflate(LayoutRes.diagram_footer, null, false);
            layout.setOnClickListener(seeMoreListener);
            layout.findViewById(ViewIds.notification_patent_text).setVisibility(View.GONE);
            TextView hintMessageText = layout.findViewById(ViewIds.hint_message);
            hintMessageText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            // Same footer styling as the broker list, except for a 30dp height.
            hintMessageText.getLayoutParams().height = DisplayUtil.dpToPx(context, 30);
            hintMessageText.setGravity(Gravity.CENTER);
            hintMessageText.setTextColor(0xFF848F93);
            hintMessageText.setText(getLanguageProperties(context).getProperty("SEE_MORE"));
            hintMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));

            listView.addFooterView(layout);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending message 0, so a reply that arrives after the view is gone is not
        // applied to the old views.
        uiHandler2.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In see-more mode the check and request run on every resume. Otherwise loading waits for
        // onServerMessage or refreshData.
        if (seeMore) {
            if (StockDetailHelper.isFunctionInItemList(context, stockItem, "100054")) {
                contentLayout.setVisibility(View.VISIBLE);
                notSupportView.setVisibility(View.GONE);
                onReady();
            } else {
                contentLayout.setVisibility(View.GONE);
                notSupportView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the stock id is written. onCreate reads it back on restore.
        outState.putString("stkID", stockId);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Cleared before the request is sent. The callback assigns it again when a successful reply
        // is parsed.
        responseJson = null;
        if (StockDetailHelper.isFunctionInItemList(context, stockItem, "100054")) {
            contentLayout.setVisibility(View.VISIBLE);
            notSupportView.setVisibility(View.GONE);
            onReady();
        } else {
            contentLayout.setVisibility(View.GONE);
            notSupportView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);

        if (DEBUG) Log.d(TAG, "setSTKItem");
        // A null code becomes "", so the request URL is never built from null.
        if (item.code != null)
            this.stockId = item.code;
        else
            this.stockId = "";
        // Cached data belongs to the old stock, so it is dropped and a rebuilt view does not show
        // it.
        responseJson = null;
    }

    @Override
    protected void onReady() {
        // request the corporate buy/sell data
        NetworkManager manager = NetworkManager.peekInstance();
        // With no TACO socket it returns quietly. onServerMessage calls onReady again for the TACO
        // endpoint.
        if (!manager.isSocketConnected("TACO")) {
            return;
        }
        int result = RDXTelegram.sendGetRequest(RDXTelegram.buildStkUrl("SpNewWCorp", stockId), telegramCallback);
        // A negative return means the request was not sent. The code is shown as a toast and the
        // progress dialog is closed, because no callback will come.
        if (result < 0) {
            ToastUtil.showToast(context, String.valueOf(result));
            functionHost.dismissProgressDialog();
        }
    }

    private TelegramCallback telegramCallback = new TelegramCallback() {

        @Override
        public void callback(Response response) {
            // The dialog is closed on every reply, whether it succeeds or fails.
            functionHost.dismissProgressDialog();
            String rc = RDXParser.getReturnCode(response.text);
            // A reply counts as success only when status is 0, errorCode is 0 and the parsed
            // return code is "000". Any other combination takes the failure branch.
            if (response.status == 0 && response.errorCode == 0
                    && rc.equals("000")) {
                if (DEBUG) Log.d(TAG, "telegramData.content=" + response.text);

                try {
                    responseJson = new JSONObject(response.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseJson = null;
                }
                // The UI is updated through the handler and not directly inside the callback.
                uiHandler2.sendEmptyMessage(0);
            } else {// fail
                // The failure path leaves responseJson unchanged, so the handler shows whatever it
                // holds. After refreshData or setSTKItem that is null, which gives the no-data
                // text.
                ToastUtil.showToast(context, response.message);
                Message msg = uiHandler2.obtainMessage();
                msg.what = 0;
                uiHandler2.sendMessage(msg);
            }
        }

        @Override
        public void callbackTimeout() {
            functionHost.dismissProgressDialog();
            // A timeout also posts message 0, so the no-data or previous view is decided in one
            // place.
            ToastUtil.showToast(context, LanguageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            Message msg = uiHandler2.obtainMessage();
            msg.what = 0;
            uiHandler2.sendMessage(msg);
        }

    };

    /**
     * Built with no explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private Handler uiHandler2 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // root.rc is checked again on the parsed object. A missing or non-object
                        // root takes the else branch or the catch.
                        if (responseJson != null && responseJson.has("root")
                                && responseJson.getJSONObject("root").getString("rc").equals("000")) {
                            contentLayout.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                            // The title is fitted to titleText's current width. Before layout that
                            // width is 0.
                            DisplayUtil.setFitText(titleText, "法人買賣超(單位張)", titleText.getWidth(),
                                    DisplayUtil.dpToPx(getContext(), 12), 0xFFFFAF00);
                            adapter.setData(responseJson);
                            adapter.notifyDataSetChanged();
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        contentLayout.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // Any other what value is left unhandled, and false lets the handler pass it
                    // on.
                    return false;
            }
            return true;
        }
    });

    private class CorpAdapter extends BaseAdapter {

        private JSONObject data;
        /**
         * The rows come from root.item. A null argument to setData leaves the previous rows in
         * place.
         */
        private JSONArray items;

        private int textSize;

        public void setData(JSONObject data) {
            this.data = data;
            if (data != null) {
                try {
                    this.items = data.getJSONObject("root").getJSONArray("item");
                } catch (JSONException e) {
                    this.items = null;
                }
            }

            // The text size is set only when setData runs. Until then items is null and getCount
            // returns 0, so getView never uses the zero size.
            textSize = DisplayUtil.dpToPx(context, 16);

        }

        @Override
        public int getCount() {
            try {
                return items == null ? 0 : items.length();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from items by position, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row view is inflated only when there is no recycled one. The TextViews are
            // cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(context).inflate(LayoutRes.sp_new_w_corp_item, parent, false);

                holder.dateText = (TextView) view.findViewById(ViewIds.item_date);
                holder.dateText.setTextColor(0xFFE1E1E1);
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.foreignText = (TextView) view.findViewById(ViewIds.item_foreign);
                holder.foreignText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.dealerText = (TextView) view.findViewById(ViewIds.item_dealer);
                holder.dealerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.investText = (TextView) view.findViewById(ViewIds.item_invest);
                holder.investText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.totalText = (TextView) view.findViewById(ViewIds.item_total);
                holder.totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // Inflating with the parent, with attach set to false, gives the view layout
                // params. Without them this height assignment would have nothing to set.
                view.getLayoutParams().height = DisplayUtil.dpToPx(context, 32);
                view.setBackgroundColor(0xFF111416);

                view.setTag(holder);
            } else {
                view = convertView;

                holder = (ViewHolder) view.getTag();
                holder.position = position;
            }

            // With no data the row is returned as-is, keeping its recycled or empty text.
            if (items == null) {
                return view;
            }

            try {
                // Each column is a fifth of the screen width minus 10px. For example, a 1080px
                // screen gives 206px per cell.
                DisplayUtil.setFitText(holder.dateText, items.getJSONObject(position).optString("a"),
                        DisplayUtil.getScreenWidth(context) / 5 - 10, textSize, 0xFFE1E1E1);

                // An empty value shows "--" in the neutral color. Otherwise the color comes from
                // comparing the value, with commas removed, against "0.00". For example, "-1,234"
                // is compared as "-1234".
                if (items.getJSONObject(position).optString("b").length() > 0)
                    DisplayUtil.setFitText(holder.foreignText, items.getJSONObject(position).optString("b"),
                            DisplayUtil.getScreenWidth(context) / 5 - 10, textSize,
                            StockItemUtil.getValueColor("0.00", items.getJSONObject(position).optString("b").replaceAll(",", "")));
                else
                    DisplayUtil.setFitText(holder.foreignText, "--", DisplayUtil.getScreenWidth(context) / 5 - 10,
                            textSize, 0xFFE1E1E1);

                // Key c fills dealerText and key d fills investText, each with the same empty or
                // colored rule.
                if (items.getJSONObject(position).optString("c").length() > 0)
                    DisplayUtil.setFitText(holder.dealerText, items.getJSONObject(position).optString("c"),
                            DisplayUtil.getScreenWidth(context) / 5 - 10, textSize,
                            StockItemUtil.getValueColor("0.00", items.getJSONObject(position).optString("c").replaceAll(",", "")));
                else
                    DisplayUtil.setFitText(holder.dealerText, "--", DisplayUtil.getScreenWidth(context) / 5 - 10,
                            textSize, 0xFFE1E1E1);

                if (items.getJSONObject(position).optString("d").length() > 0)
                    DisplayUtil.setFitText(holder.investText, items.getJSONObject(position).optString("d"),
                            DisplayUtil.getScreenWidth(context) / 5 - 10, textSize,
                            StockItemUtil.getValueColor("0.00", items.getJSONObject(position).optString("d").replaceAll(",", "")));
                else
                    DisplayUtil.setFitText(holder.investText, "--", DisplayUtil.getScreenWidth(context) / 5 - 10,
                            textSize, 0xFFE1E1E1);

                // Key e fills the total column.
                if (items.getJSONObject(position).optString("e").length() > 0)
                    DisplayUtil.setFitText(holder.totalText, items.getJSONObject(position).optString("e"),
                            DisplayUtil.getScreenWidth(context) / 5 - 10, textSize,
                            StockItemUtil.getValueColor("0.00", items.getJSONObject(position).optString("e").replaceAll(",", "")));
                else
                    DisplayUtil.setFitText(holder.totalText, "--", DisplayUtil.getScreenWidth(context) / 5 - 10,
                            textSize, 0xFFE1E1E1);

            } catch (JSONException e) {
                // A malformed row stops partway, and the later cells keep the text of the recycled
                // view.
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Caches one row's five cells. position is set only when a view is reused.
     */
    private class ViewHolder {
        int position;

        TextView dateText;
        TextView foreignText;
        TextView dealerText;
        TextView investText;
        TextView totalText;
    }

}
