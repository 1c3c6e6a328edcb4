package com.drateto.function.aftermarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeSupportPress;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * Shows the support and pressure price levels of one stock. Data comes from the "SpNewStkRef"
 * request and fills a list of price/indicator rows under a date header.
 */
public class NativeSupportPressFragment extends DetailBaseFragment {
    private static String TAG7 = NativeSupportPressFragment.class.getSimpleName();
    private static boolean DEBUG7 = false;

    private ListView listView7;
    private LinearLayout contentLayout7;
    private PressAdapter pressAdapter;

    private View rootView8;

    private String stkId;
    private NativeSupportPress pressData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the stock id comes from the arguments and defaults to "". After
        // recreation it is restored under the same "stkID" key that onSaveInstanceState writes.
        if (savedInstanceState == null)
            stkId = getArguments().getString("stkID", "");
        else
            stkId = savedInstanceState.getString("stkID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        languageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);

        int nameWidth = (DisplayUtil.getScreenWidth(context))/5;


        rootView8 = inflater.inflate(LayoutRes.native_support_pressure, container,false);

        int textSize = DisplayUtil.dpToPx(context, 12);
        TextView text_date = rootView8.findViewById(ViewIds.text_date);
        text_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text_date.setTextColor(0xffe1e1e1);

        LinearLayout tab_layout = rootView8.findViewById(ViewIds.tab_layout);
        tab_layout.setBackgroundColor(0xff090a0b);


        TextView text_price = rootView8.findViewById(ViewIds.text_price);
        TextView text_describe = rootView8.findViewById(ViewIds.text_describe);

        text_price.setTextColor(0xffa3aeb2);
        text_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text_price.setText("關卡價位");

        text_describe.setTextColor(0xffa3aeb2);
        text_describe.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text_describe.setText("指標");


        listView7 = rootView8.findViewById(ViewIds.basedata_listview);
        pressAdapter = new PressAdapter();
        // pressData survives while only the view is rebuilt, so the new adapter is given the
        // already loaded rows before it is attached.
        if(pressData != null)
        {
            pressAdapter.setPressData(pressData);
        }
        listView7.setAdapter(pressAdapter);

        contentLayout7 = rootView8.findViewById(ViewIds.content_layout);
        titleView = rootView8.findViewById(ViewIds.no_data_text);
        titleView.setText(languageProperties.getProperty("LISTVIEW_NO_DATA"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));

        return rootView8;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages so the handler never touches views of a layout that has been torn
        // down.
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
        onReady();
    }

    /**
     * 設定要顯示資訊頁面的股票
     *
     * @param item 商品
     */
    @Override
    public void setSTKItem(STKItem item) {
        super.setSTKItem(item);
        if (DEBUG7)
            Log.d(TAG7, "setSTKItem");

        if ( item.code != null ) {
            stkId = item.code;
        }
        else {
            stkId = "";
        }

        // Clears the previous stock's rows at once. pressAdapter is created in onCreateView, so
        // this relies on the view having been created first.
        pressData = null;
        pressAdapter.setPressData(pressData);
        pressAdapter.notifyDataSetChanged();
    }

    /**
     * 確認達成連線Socket等資料准備就緒後開始進行取資料操作
     */
    @Override
    protected void onReady() {
        NetworkManager manager = NetworkManager.peekInstance();
        if ( manager.isSocketConnected("TACO") ) {
            int result = RDXTelegram.sendGetRequest( RDXTelegram.buildStkUrl("SpNewStkRef", stkId), telegramCallback5);
            // A negative result means the request was not sent. The numeric code itself becomes
            // the toast text, and the progress dialog is closed here.
            if ( result < 0 ) {
                ToastUtil.showMessage(context, String.valueOf(result));
                progressDialogHelper.dismissProgressDialog();
            }
        }
    }

    private TelegramCallback telegramCallback5 = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            progressDialogHelper.dismissProgressDialog();
            // Success needs status 0, errorCode 0 and "000" found after the first character. Text
            // starting with "000" gives index 0 and is treated as a failure.
            if(response.status == 0 && response.errorCode == 0 && response.text.indexOf("000") > 0)
            {
                if(DEBUG7)Log.d(TAG7, "telegramData.content="+response.text);
                // Only the data is replaced here. All view changes are deferred to the handler,
                // which runs on the looper of the thread that created the fragment.
                pressData = RDXParser.parseSupportPress(response.text);
                pressAdapter.setPressData(pressData);

                handler.sendEmptyMessage(0);
            }
            else
            {
                // On failure pressData keeps its last parsed value. The redraw shows the no-data
                // text only if nothing was loaded or the stock was just switched.
                ToastUtil.showMessage(context, response.message);
                Message m = handler.obtainMessage();
                m.what = 0;
                handler.sendMessage(m);
            }
        }

        @Override
        public void callbackTimeout() {
            progressDialogHelper.dismissProgressDialog();
            ToastUtil.showMessage(context, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            Message m = handler.obtainMessage();
            m.what = 0;
            handler.sendMessage(m);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    // Only a null result or a null item list counts as no data. An empty list
                    // still shows the content layout with zero rows.
                    if(pressData == null || pressData.item == null)
                    {
                        contentLayout7.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        contentLayout7.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);

                        TextView text_date = rootView8.findViewById(ViewIds.text_date);
                        text_date.setText(pressData.date);

                        pressAdapter.notifyDataSetChanged();
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    private class PressViewHolder {
        TextView titleView;
        TextView contentView;
    }

    /**
     * Keeps its own reference to the data, so every change to the fragment's pressData must also
     * go through setPressData.
     */
    private class PressAdapter extends BaseAdapter {

        private NativeSupportPress pressData;
        private int textSize;

        public void setPressData(NativeSupportPress data)
        {
            this.pressData = data;
            // The title column width is derived from this size: 14dp × 6, for example 42px × 6 =
            // 252px at density 3.
            textSize = DisplayUtil.dpToPx(context, 14);
            DisplayUtil.dpToPx(context, 32);

        }

        @Override
        public int getCount() {
            if (pressData == null || pressData.item == null || pressData.item.size() == 0)
                return 0;

            return pressData.item.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PressViewHolder holder;
            View view;

            if (convertView == null) {
                holder = new PressViewHolder();
                view = LayoutInflater.from(context).inflate(LayoutRes.stockbasedata_item, parent, false);

                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

                holder.titleView = (TextView) view.findViewById(ViewIds.item_title);
                holder.titleView.getLayoutParams().width = textSize * 6;

                holder.contentView = (TextView) view.findViewById(ViewIds.item_content);
                holder.contentView.setSingleLine(false);

                view.setTag(holder);
            } else {
                holder = (PressViewHolder) convertView.getTag();
                view = convertView;
            }

            // Colours are reset on every bind because a recycled row may still carry the highlight
            // colour of an isDeal row.
            holder.contentView.setTextColor(0xffe1e1e1);
            holder.titleView.setTextColor(0xffe1e1e1);

            holder.titleView.setText(pressData.item.get(position).value);
            holder.contentView.setText(pressData.item.get(position).describe);
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if(pressData.item.get(position).isDeal == true)
            {
                holder.contentView.setTextColor(0xff0c8bcf);
                holder.titleView.setTextColor(0xff0c8bcf);
            }

            return view;
        }
    }

}
