/*
 * Fetches price data for one stock over the app's socket connection and shows it as a list of
 * label and value rows with a date line above. The stock code comes from the fragment arguments,
 * the saved state or setSTKItem, and onReady sends a GET request built from it. The response
 * callback parses the reply into the shared data field and posts message 0, and the handler then
 * either shows the content or the no-data text and feeds the adapter. Depending on the inherited
 * newStockDetail flag, PriceAdapter shows either every field from b to r with its own labels or
 * the five fields n to r with fixed titles.
 */
package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SpNewWPriceFragment extends DetailBaseFragment {

    /**
     * Tag and switch for debug logging; while DEBUG6 is false no log lines are written.
     */
    private static String TAG6 = SpNewWPriceFragment.class.getSimpleName();
    private static boolean DEBUG6 = false;

    private View rootView7;

    /**
     * Stock code placed in the request URL; it is the empty string when no code was supplied.
     */
    private String stkId;
    private TextView dateText;
    /**
     * Last parsed response, or null until a successful reply arrives; refreshData and setSTKItem
     * reset it so stale data is not shown again.
     */
    private JSONObject data;
    private ListView listView;
    private SpNewWPriceFragment.PriceAdapter adapter;
    private LinearLayout contentLayout6;

    /**
     * On first creation the code is read from the "stkID" argument, defaulting to ""; on
     * re-creation it comes from the same key that onSaveInstanceState writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            stkId = getArguments().getString("stkID", "");
        } else {
            stkId = savedInstanceState.getString("stkID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        // Inflated without attaching, since the fragment returns the view and the framework
        // attaches it.
        rootView7 = inflater.inflate(LayoutRes.native_sp_new_w_price, container, false);
        rootView7.setBackgroundColor(-15657962);
        dateText = rootView7.findViewById(ViewIds.date);

        listView = rootView7.findViewById(ViewIds.basedata_listview);
        listView.setFocusable(false);
        adapter = new SpNewWPriceFragment.PriceAdapter();
        // The data field outlives the view, so a reply that arrived before the view was rebuilt is
        // handed to the new adapter here.
        if (data != null) {
            adapter.setData(data);
        }
        listView.setAdapter(adapter);
        contentLayout6 = rootView7.findViewById(ViewIds.content_layout);
        // The inherited titleView serves as the no-data message, which the handler shows in place
        // of contentLayout6 when there is no usable response.
        titleView = rootView7.findViewById(ViewIds.no_data_text);
        titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 16));

        return rootView7;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued handler messages so none that were already posted run against this
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("stkID", stkId);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Clearing data before re-requesting means a failed reply leaves the no-data text showing
        // rather than the previous values.
        data = null;
        onReady();
    }

    @Override
    public void setSTKItem(STKItem stkItem) {
        super.setSTKItem(stkItem);

        if (DEBUG6) Log.d(TAG6,"setSTKItem");

        // A null code is mapped to "", so stkId is never null when the URL is built.
        if (stkItem.code != null) {
            stkId = stkItem.code;
        } else {
            stkId = "";
        }
        // Discards the previous stock's response so it is not re-shown for the new stock before
        // its own reply arrives.
        data = null;
    }

    @Override
    protected void onReady() {

        // A request is sent only while the socket named "TACO" is connected; otherwise nothing is
        // sent and nothing is dismissed here.
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            String url = RDXTelegram.buildStkUrl("SpNewWPrice", stkId);
            int apiId = RDXTelegram.sendGetRequest(url, telegramCallback4);
            // A negative id is treated as a send failure: the number is shown as a toast and the
            // progress dialog is closed.
            if (apiId < 0) {
                ToastUtil.showToast(activity, String.valueOf(apiId));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    private TelegramCallback telegramCallback4 = new TelegramCallback() {
        @Override
        public void callback(Response telegramData) {
            progressDialogHelper.dismissProgressDialog();
            // The return code is read from the raw text before the status checks.
            String rc = RDXParser.getReturnCode(telegramData.text);
            // A reply counts as successful only when status and errorCode are both 0 and the
            // return code is "000"; a body that fails to parse leaves data null, so the handler
            // shows the no-data text.
            if (telegramData.status == 0 && telegramData.errorCode == 0 && rc.equals("000")) {
                if (DEBUG6) Log.d(TAG6,"telegramData.content=" + telegramData.text);
                try {
                    data = new JSONObject(telegramData.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = null;
                }
                handler.sendEmptyMessage(0);
            } else {
                ToastUtil.showToast(activity, telegramData.message);
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        }

        @Override
        public void callbackTimeout() {
            progressDialogHelper.dismissProgressDialog();
            ToastUtil.showToast(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        }
    };

    /**
     * All view changes happen in this handler; it handles only what == 0 and returns false for any
     * other message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    try {
                        // The "root" object's rc is checked again, so a parsed object without
                        // "root" or with another code shows the no-data text.
                        if (data != null && data.has("root") && data.getJSONObject("root").getString("rc").equals("000")) {
                            contentLayout6.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                            // The date is field "a" of the first "item" entry; if it is missing, a
                            // JSONException is thrown and the catch below shows the no-data text.
                            String date = data.getJSONObject("root").getJSONArray("item").getJSONObject(0).getString("a");
                            DisplayUtil.setFitText(dateText, date, dateText.getWidth(), DisplayUtil.scaleSize(getContext(), 12), 0xffffaf00);
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            contentLayout6.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        contentLayout6.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    private class PriceAdapter extends BaseAdapter {

        /**
         * Kept for reference; rows are read only from item, the first entry of root.item.
         */
        private JSONObject data;
        private JSONObject item;
        private int textSize;
        JSONObject labels;
        // Field keys of the first "item" entry, shown one per row
        String[] keys = {"b","c","d","e","f","g","h","i","j","k","l","m","n","o","p", "q", "r"};
        /**
         * Rows split the screen width 40/60 between label and value; for example, on a 1080 px
         * wide screen that is 432 px and 648 px.
         */
        private int titleWidth = DisplayUtil.getScreenWidth(activity) * 4 / 10;
        private int contentWidth = DisplayUtil.getScreenWidth(activity) * 6 / 10;
        /**
         * Labels used in compact mode; entry i belongs to the i-th of the keys n, o, p, q, r set
         * in setData.
         */
        private String[] titles = new String[]{"週轉率(%)", "報酬率(%)", "本益比", "總市值(仟元)", "發行股數(張)"};

        public void setData(JSONObject jsonObject) {
            this.data = jsonObject;
            try {
                if (jsonObject != null) {
                    // A missing "root" or "item", or an empty array, throws; item is then set to
                    // null, so getCount returns 0.
                    item = jsonObject.getJSONObject("root").getJSONArray("item").getJSONObject(0);
                }

                // Full mode builds the label map for keys b to r; compact mode instead narrows
                // keys to the five fields labelled by titles.
                if (!newStockDetail) {
                    labels = new JSONObject("{\"b\": \"收盤價(元)\",\n" +
                            "\"c\": \"漲跌價\",\n" +
                            "\"d\": \"漲跌幅(%)\",\n" +
                            "\"e\": \"開盤價(元)\",\n" +
                            "\"f\": \"最高價(元)\",\n" +
                            "\"g\": \"最低價(元)\",\n" +
                            "\"h\": \"成交量(張)\",\n" +
                            "\"i\": \"成交值(仟元)\",\n" +
                            "\"j\": \"成交筆數\",\n" +
                            "\"k\": \"最後委買價\",\n" +
                            "\"l\": \"最後委賣價\",\n" +
                            "\"m\": \"盤後交易量\",\n" +
                            "\"n\": \"週轉率(%)\",\n" +
                            "\"o\": \"報酬率(%)\",\n" +
                            "\"p\": \"本益比\",\n" +
                            "\"q\": \"總市值(仟元)\",\n" +
                            "\"r\": \"發行股數(張)\"}");
                } else {
                    keys = new String[]{"n", "o", "p", "q", "r"};
                }
            } catch (JSONException e) {
                item = null;
            }

            // Set outside the try so the row text size is defined even when parsing failed.
            this.textSize = DisplayUtil.scaleSize(activity, 16);
        }

        @Override
        public int getCount() {
            try {
                if (item == null) {
                    return 0;
                }
                // Compact mode always has five rows, matching titles and the narrowed keys.
                if (newStockDetail) {
                    return 5;
               } else {
                   // Field "a" holds the date rather than a row, hence minus one; an item with
                   // fields a to r has 18 fields and gives 17 rows, one per keys entry.
                   return item.length() - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            SpNewWPriceFragment.ViewHolder holder;
            if (convertView == null) {
                holder = new SpNewWPriceFragment.ViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.sp_new_w_price_item, viewGroup, false);
                holder.titleView = (TextView) convertView.findViewById(ViewIds.item_title);
                holder.titleView.setTextColor(-1973791);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.contentView = (TextView) convertView.findViewById(ViewIds.item_content);
                holder.contentView.setTextColor(-1973791);
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.bottomLine = convertView.findViewById(ViewIds.bottom_line);
                // Row height and colours are applied only when a row is first inflated; recycled
                // rows keep them.
                convertView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 32);
                convertView.setBackgroundColor(-15657962);
                convertView.setTag(holder);
            } else {
                holder = (SpNewWPriceFragment.ViewHolder) convertView.getTag();
                holder.position = position;
            }

            if (newStockDetail) {
                DisplayUtil.fitText(holder.titleView, titles[position], titleWidth, textSize);
                // An empty or missing value is shown as "-".
                DisplayUtil.setFitText(holder.contentView, item.optString(keys[position]).length() > 0 ? item.optString(keys[position]) : "-", contentWidth, textSize, -1973791);
                // The bottom line is made visible under the fifth row, the last one in compact
                // mode.
                if (position == 4) {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                if (item == null || item.optString(keys[position]) == null) {
                    return convertView;
                }
                // Only field "c" gets a colour derived from its value: getChangeColor is given
                // "0.00" and the value, while all other values use the fixed text colour.
                if (keys[position].equals("c")) {
                    holder.titleView.setText(labels.optString(keys[position]));

                    DisplayUtil.fitText(holder.titleView, labels.optString(keys[position]), titleWidth, textSize);
                    if (item.optString(keys[position]).length() > 0) {
                        DisplayUtil.setFitText(holder.contentView, item.optString(keys[position]), contentWidth, textSize, StockItemUtil.getChangeColor("0.00", item.optString(keys[position])));
                    }else{
                        DisplayUtil.setFitText(holder.contentView, "-", DisplayUtil.getScreenWidth(activity) * 6 / 10, textSize, -1973791);
                    }
                } else {
                    holder.titleView.setText(labels.optString(keys[position]));
                    DisplayUtil.fitText(holder.titleView, labels.optString(keys[position]), titleWidth, textSize);
                    DisplayUtil.setFitText(holder.contentView, item.optString(keys[position]).length() > 0 ? item.optString(keys[position]) : "-", contentWidth, textSize, -1973791);
                }
            }


            return convertView;
        }
    }

    /**
     * Holds a row's views in its tag so recycled rows skip findViewById; position is written only
     * when a row is reused.
     */
    private class ViewHolder {
        int position;
        TextView titleView;
        TextView contentView;
        View bottomLine;
    }
}
