/*
 * Builds a stock-search panel as an inflated layout (a stock list, a hidden expandable option list
 * and a progress overlay) that callers get from getView and attach themselves. selectCategory
 * either fills the list with a category's sub-entries, whose taps go to the static
 * OnSubItemSelectedListener, or sends a quote query. The query's callback posts results through
 * messageHandler, which swaps the rows in and hides the progress overlay. Tapping a stock hands it
 * once to the static CommonSearchInterface, if one is set, or else fires a StockDetail event
 * through IFunction. A row's interrelated button sends four queries and counts the replies to
 * decide between a no-match toast and the search popup.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.PopupDialogs;
import com.drateto.parser.RDXParser;
import com.drateto.parser.ParseResult;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.AACat;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SpPdasn2sid2;
import com.drateto.variable.object.SpPdasn2sid2Interrelated;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;

import skin.theme.color.data.constants.ThemeColors;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSearchView extends View {
    /**
     * Shared by every instance. It is set through setListener and used for only one pick: each
     * pick path nulls it after calling onStkItem, so the next pick falls back to the StockDetail
     * event.
     */
    private static CommonSearchInterface searchListener;
    /**
     * Static, so each constructor overwrites it, and sub-entry taps in any instance reach the
     * listener of the most recently built view.
     */
    private static OnSubItemSelectedListener listener;
    protected Activity activity;
    protected Properties properties;
    protected IFunction function;
    protected Bundle bundle;
    /**
     * Set only by the constructor that takes titles; the category constructor leaves it null, and
     * selectCategory then passes a null title.
     */
    private String[] categoryNames;
    /**
     * Set only by the constructor that takes categories; requestSearch and setsubList index it
     * with currentIndex.
     */
    private ArrayList<AACat.Cat> categories;
    private String[] subNames;
    private String[] subIds;
    /**
     * Nulled at the start of each requestSearch and set only when a query returns at least one
     * item.
     */
    private ArrayList<STKItem> stockItems;
    /**
     * Index into categories; selectCategory updates it before it builds a sub-list or a query URL.
     */
    private int currentIndex = 0;
    private View rootView;
    private LinearLayout stockContentLayout;
    private ListView stockList;
    private SubAdapter subAdapter;
    private StockAdapter stockAdapter;
    private LinearLayout optionContentLayout;
    private ExpandableListView optionList;
    private OptionAdapter optionAdapter;
    private FrameLayout progressLayout;
    /**
     * When true, selectCategory always queries, and option-row picks passed to searchListener get
     * marketType "04".
     */
    private boolean directSearch;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the view, so the network
     * callbacks route their list and overlay changes through these messages.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 0 shows the overlay, 1 hides it, 4 loads stock rows, 5 is a reply-error
            // toast, 6 loads option groups and 7 is a no-data toast.
            switch (msg.what) {
                case 0:
                    progressLayout.setVisibility(View.VISIBLE);
                    return true;
                case 1:
                    progressLayout.setVisibility(View.GONE);
                    return true;
                case 4:
                    // msg.obj is the parsed item list from requestSearch; setItems empties the
                    // previous list object before it takes this one.
                    stockAdapter.setItems((ArrayList<STKItem>) msg.obj);
                    stockAdapter.notifyDataSetChanged();
                    hideProgress();
                    return true;
                case 5:
                    Toast.makeText(activity, "電文回傳錯誤", Toast.LENGTH_SHORT);
                    hideProgress();
                    return true;
                case 6:
                    // A null payload only shows the no-data text; otherwise the option adapter
                    // gets the data, and every group is then expanded so its children show without
                    // a tap.
                    Object object = msg.obj;
                    if (object == null) {
                        ToastUtil.show(activity, properties.getProperty("LISTVIEW_NO_DATA"));
                        return true;
                    }
                    SpPdasn2sid2Interrelated optionDatas = (SpPdasn2sid2Interrelated) object;
                    optionAdapter.setData(optionDatas);
                    optionAdapter.notifyDataSetChanged();
                    // Read after setData, so the loop expands exactly the groups of the new data.
                    int groupCount = optionAdapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        optionList.expandGroup(i);
                    }
                    return true;
                case 7:
                    ToastUtil.show(activity, properties.getProperty("LISTVIEW_NO_DATA"));
                    hideProgress();
                    return true;
            }
            return false;
        }
    });

    /**
     * Category-based constructor: sub-lists come from each category's L2 entries, and queries use
     * the category id.
     */
    public CommonSearchView(Activity activity, IFunction function, Bundle bundle, ArrayList<AACat.Cat> categories, int index, boolean directSearch, OnSubItemSelectedListener mListener) {
        super(activity);
        //copy the parameters
        this.activity = activity;
        this.function = function;
        this.bundle = bundle;
        this.currentIndex = index;
        this.directSearch = directSearch;
        listener = mListener;
        this.categories = categories;
        // Properties must load before any row is drawn, because StockAdapter.getView reads the
        // button label and the callbacks read toast texts from them.
        loadProperties();
        initViews();

    }

    /**
     * Always takes the immediate path; the 200 ms delayed hide exists only through
     * sendHideProgress(true).
     */
    private void hideProgress() {
        sendHideProgress(false);
    }

    private void sendHideProgress(boolean delay) {
        if (delay)
            this.messageHandler.sendEmptyMessageDelayed(1, 200);
        else
            this.messageHandler.sendEmptyMessage(1);
    }

    /**
     * properties holds user-facing texts looked up by key, such as LISTVIEW_NO_DATA and
     * GET_DATA_ERROR.
     */
    private void loadProperties() {
        CommonUtility.getConfigProperties(activity);
        properties = CommonUtility.loadMessageProperties(activity);
    }

    private void initViews() {

        // Inflated with no parent, so rootView is standalone and only appears once the caller adds
        // what getView returns.
        rootView = activity.getLayoutInflater().inflate(LayoutRes.type_list_view_v3, null);
        rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.background));

        // The overlay covers the lists while a query runs, and its spinner is fixed at 36 dp on
        // each side.
        progressLayout = (FrameLayout) rootView.findViewById(ViewIds.progress_bar_layout);
        progressLayout.setBackgroundColor(Color.parseColor("#77000000"));
        progressLayout.findViewById(ViewIds.progress_bar).getLayoutParams().width = DisplayUtil.dpToPx(activity, 36);
        progressLayout.findViewById(ViewIds.progress_bar).getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);

        stockContentLayout = (LinearLayout) rootView.findViewById(ViewIds.stock_content);
        stockList = (ListView) rootView.findViewById(ViewIds.listview);
        // A cache color hint of 0 lets the skin background show while the list scrolls.
        stockList.setCacheColorHint(0);
        stockAdapter = new StockAdapter();
        stockList.setAdapter(stockAdapter);
        // Stays in effect until setsubList swaps in the sub-entry adapter together with its own
        // item listener.
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is recorded as a search record before either branch runs, so a pick is
                // logged whether it goes to searchListener or to StockDetail.
                CommonUtility.addSearchRecord(activity, ((STKItem) stockAdapter.getItem(position)).code);
                if (searchListener != null) {
                    STKItem item = (STKItem) stockAdapter.getItem(position);
                    searchListener.onStkItem(item, 2);
                    searchListener = null;
                    PopupDialogs.dismissAll();
                } else {
                    // Builds the event that opens stock detail on the single tapped item at
                    // position 0, then closes the side drawer and every popup.
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "StockDetail");
                    Bundle configBundle = new Bundle();
                    ArrayList<STKItem> stockSet = new ArrayList<STKItem>();
                    stockSet.add((STKItem) stockAdapter.getItem(position));
                    configBundle.putParcelableArrayList("ItemSet", stockSet);
                    configBundle.putInt("ItemPosition", 0);
                    configBundle.putBoolean("Back", AppConfig.stockDetailBack);
                    eventBundle.putBundle("Config", configBundle);
                    function.doFunctionEvent(eventBundle);
                    function.getSimpleSideDrawer().closeDrawer(function.getNavigationView());
                    PopupDialogs.dismissAll();
                }
            }
        });

        // The option list starts empty and hidden, with the stock list shown instead.
        optionContentLayout = (LinearLayout) rootView.findViewById(ViewIds.option_content);
        optionList = (ExpandableListView) rootView.findViewById(ViewIds.option_listview);
        optionAdapter = new OptionAdapter();
        // With null data, getGroupCount returns 0, so the expandable list renders nothing until
        // message 6 supplies data.
        optionAdapter.setData(null);
        optionList.setAdapter(optionAdapter);
        optionList.setGroupIndicator(null);
        optionList.setCacheColorHint(0);

        optionContentLayout.setVisibility(View.GONE);
        stockContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Queries the stocks of the current category and shows the overlay first; each outcome of the
     * callback ends in message 4 or a toast plus hideProgress.
     */
    private void requestSearch() {
        showProgress();
        stockItems = null;
        // The query URL is built from the id of categories[currentIndex], along with the fixed
        // values 1 and 999.
        String url = RDXTelegram.buildQuoteQueryUrl(categories.get(currentIndex).id, null, 1, 999);
        RDXTelegram.sendTypeTwoDefault(url, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // The transport counts as successful only when status and errorCode are both 0.
                // The rc code is then read from root.rc in the JSON text; a JSONException leaves
                // rc null, which leads to the GET_DATA_ERROR toast.
                if (response.status == 0 && response.errorCode == 0) {
                    String rc = null;
                    try {
                        rc = new JSONObject(response.text).getJSONObject("root").getString("rc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only rc "000" goes on to parse the binary payload. Any other non-null rc is
                    // shown to the user as its raw text.
                    if (rc != null && rc.equals("000")) {
                        ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data));
                        // A non-empty result goes to the handler as message 4; an empty one shows
                        // the no-data text and hides the overlay here instead.
                        if (result.items.size() > 0) {
                            stockItems = result.items;
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = result.items;
                            messageHandler.sendMessage(msg);
                        } else {
                            ToastUtil.show(activity, properties.getProperty("LISTVIEW_NO_DATA"));
                            hideProgress();
                        }
                    } else {
                        if (rc != null) {
                            ToastUtil.show(activity, rc);
                            hideProgress();
                        } else {
                            ToastUtil.show(activity, properties.getProperty("GET_DATA_ERROR"));
                            hideProgress();
                        }
                    }
                } else {
                    // Both failure codes are shown together, errorCode first and then status.
                    ToastUtil.show(activity, "peterCode=" + response.errorCode + "\ngatewayCode=" + response.status);
                    hideProgress();
                }
            }

            @Override
            public void callbackTimeout() {
                // A timeout also hides the overlay, so the spinner does not stay up after a query
                // with no reply.
                ToastUtil.show(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                hideProgress();
            }
        });
    }

    private void showProgress() {
        this.messageHandler.sendEmptyMessage(0);
    }

    /**
     * Static, so the listener applies to whichever instance the user picks from next.
     */
    public static void setListener(CommonSearchInterface mListener) {
        searchListener = mListener;
    }

    /**
     * Builds parallel id and name arrays from the current category's L2 entries in the same order,
     * so a tap position indexes both. The title argument is not read here.
     */
    private void setsubList(String title) {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < categories.get(currentIndex).L2.size(); i++) {
            ids.add(categories.get(currentIndex).L2.get(i).id);
            names.add(categories.get(currentIndex).L2.get(i).name);
        }
        subIds = ids.toArray(new String[ids.size()]);
        subNames = names.toArray(new String[names.size()]);
        subAdapter = new SubAdapter(subNames, subIds);
        // Replaces the stock adapter and its item listener, so the list now shows sub-entries
        // until another adapter is set.
        stockList.setAdapter(subAdapter);
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards both arrays and the tapped position to the static listener, which
                // decides what to show next.
                listener.onSubItemSelected(subNames, subIds, position);
            }
        });
    }

    /**
     * Returns the inflated root, not this View, which itself draws nothing.
     */
    public View getView() {
        return rootView;
    }

    /**
     * With directSearch off, a category that has an L2 list shows that sub-list first; any other
     * category, or direct search, queries right away. The sub-list path reads categories, and
     * categoryNames only when it is set; each of these is set by a different constructor.
     */
    public void selectCategory(int index) {
        // Set before branching, because setsubList and requestSearch both read currentIndex rather
        // than taking the index as an argument.
        currentIndex = index;
        if (directSearch == false) {
            if (categories.get(index).L2 != null) {
                setsubList(categoryNames == null ? null : categoryNames[index]);
            } else {
                requestSearch();
            }
        } else {
            requestSearch();
        }
    }

    /**
     * Title-based constructor: it sets categoryNames but leaves categories null. The ids argument
     * is not stored.
     */
    public CommonSearchView(Activity activity, IFunction function, Bundle bundle, String[] titles, String[] ids, int index, boolean directSearch, OnSubItemSelectedListener mListener) {
        super(activity);
        //copy the parameters
        this.activity = activity;
        this.function = function;
        this.bundle = bundle;
        this.categoryNames = titles;
        this.currentIndex = index;
        this.directSearch = directSearch;
        listener = mListener;
        //load the properties
        loadProperties();
        initViews();

    }

    /**
     * Binds STKItem rows of code, name, an add icon and an interrelated button, with column widths
     * fixed once from the screen width.
     */
    private class StockAdapter extends BaseAdapter {
        private ArrayList<STKItem> items;
        private int rowHeight;
        private int codeWidth;
        private int nameWidth;
        private int iconWidth;

        public StockAdapter() {
            // For example, a 1080 px screen at density 3: 5 dp is 15 px, times 6 gives 90, so
            // width is 990. Then codeWidth is 247, iconWidth is 90 and nameWidth is 990 - 247 - 90
            // = 653.
            int width = (int) (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 5) * 6);
            rowHeight = DisplayUtil.dpToPx(activity, 48);
            codeWidth = width / 4;
            iconWidth = DisplayUtil.dpToPx(activity, 30);
            nameWidth = (int) (width - codeWidth - iconWidth);
        }

        /**
         * Clearing empties the old list object itself, which is the same list that requestSearch
         * stored in stockItems when it sent that earlier message.
         */
        public void setItems(ArrayList<STKItem> items) {
            if (this.items != null)
                this.items.clear();
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows before the first result
            // arrives.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared by every row of the adapter, these count the replies to the current interrelated
         * search and mark whether a popup was opened; each button tap resets them.
         */
        private int callCount = 0;
        private boolean searchDone = false;

        /**
         * Created on the thread that builds the adapter; the reply callbacks post onto it, so
         * callCount and searchDone change on that thread only.
         */
        private Handler handler = new Handler();
        // Runs after the interrelated queries: warns when all four returned nothing, otherwise opens the search popup.
        private Runnable finishCheck = new Runnable() {
            @Override
            public void run() {
                // Example: reply A has data and B, C and D are empty. A sets callCount to 1 and
                // runs this check, which opens the popup, sets searchDone and resets callCount to
                // 0. The remaining three replies then bring callCount only to 3, so no check
                // follows.
                if (callCount == 4 && searchDone == false) {
                    callCount = 0;
                    ToastUtil.show(activity, properties.getProperty("SEARCH_NO_MATCH_PRODUCT", ""));
                } else if(searchDone == false || (callCount == 4 && searchDone)){
                    PopupDialogs.showSearchPopup(activity, function, bundle, searchListener);
                    searchDone = true;
                    callCount = 0;
                }
            }
        };

        /**
         * Sends one paged interrelated query for a product type; the caller sends four of these,
         * for types A to D. productName is not used in the request.
         */
        private void queryInterrelated(String productCode, String productName, String productType) {
            String url = RDXTelegram.buildFindPagedUrl(CommonInfo.prodID, productCode, "A", productType, "1", "100");
            int ret = RDXTelegram.sendGetRequest(url, new TelegramCallback() {
                @Override
                public void callback(final Response response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every reply counts toward the four, error replies included, so
                            // callCount reaches 4 once all four have answered.
                            callCount++;
                            if (response.status == 0 && response.errorCode == 0) {
                                // Only a parsed result with a non-empty dataArray counts as a
                                // match; an empty or unparsable body falls through to the
                                // fourth-reply check below.
                                SpPdasn2sid2 data = RDXParser.parsePdasn2sid2(response.text);
                                if (data != null && data.dataArray != null && data.dataArray.size() > 0) {
                                    // searchDone is set here only when the fourth reply is the one with
                                    // data. An earlier reply with data runs finishCheck with searchDone
                                    // still false, and finishCheck then opens the popup itself.
                                    if(callCount == 4){
                                        searchDone = true;
                                    }
                                    finishCheck.run();
                                }
                            } else {
                                // A failed reply shows the server message but still counts, so the
                                // no-match check can still fire.
                                ToastUtil.show(activity, response.message);
                            }
                            // On the fourth reply, if no popup has opened, finishCheck shows the
                            // no-match toast and resets callCount.
                            if(searchDone == false && callCount == 4){
                                finishCheck.run();
                            }
                        }
                    });
                }

                @Override
                public void callbackTimeout() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Timeouts also count toward the four replies, so a mix of replies and
                            // timeouts still reaches the final check.
                            callCount++;
                            if(searchDone == false && callCount == 4){
                                finishCheck.run();
                            }
                            ToastUtil.show(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                        }
                    });
                }
            });
            // A negative return from sending shows the code itself as the toast; no callback is
            // expected to count it.
            if (ret < 0) {
                ToastUtil.show(activity, String.valueOf(ret));
            }

        }

        /**
         * Uses the holder pattern: a row is inflated and sized once, its child views are cached in
         * the tag, and recycled rows reuse that holder.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            StockHolder holder;
            if (converView == null) {
                holder = new StockHolder();
                converView = activity.getLayoutInflater().inflate(LayoutRes.item_common_search_v2, parent, false);
                converView.getLayoutParams().height = rowHeight;

                holder.addIcon = (ImageView) converView.findViewById(ViewIds.add_custom);
                holder.addIcon.getLayoutParams().width = iconWidth;
                holder.addIcon.getLayoutParams().height = iconWidth;

                holder.codeView = (TextView) converView.findViewById(ViewIds.code);
                holder.codeView.getLayoutParams().width = codeWidth;
                holder.codeView.getLayoutParams().height = rowHeight;
                holder.codeView.setGravity(Gravity.CENTER_VERTICAL);

                holder.nameView = (TextView) converView.findViewById(ViewIds.name);
                holder.nameView.getLayoutParams().width = nameWidth;
                holder.nameView.getLayoutParams().height = rowHeight;
                holder.nameView.setGravity(Gravity.CENTER_VERTICAL);

                holder.interrelatedButton = (DratetoButton) converView.findViewById(ViewIds.interrelated);
                holder.interrelatedButton.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, 12) + DisplayUtil.dpToPx(activity, 10) * 2);
                holder.interrelatedButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.text));
                holder.interrelatedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                holder.interrelatedButton.setBackgroundResource(DrawableIds.btn_common_search_view_v2_interrelated);
                holder.interrelatedButton.setText(properties.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_INTERRELATED"));
                converView.setTag(holder);
            } else {
                holder = (StockHolder) converView.getTag();
            }

            // Clears what a recycled row showed before binding the item at this position.
            holder.addIcon.setBackgroundResource(0);
            holder.codeView.setText("");
            holder.nameView.setText("");

            // The button is hidden by default and shown only for marketType "01", "02" or "ZZ"; a
            // null marketType keeps it hidden.
            holder.interrelatedButton.setVisibility(View.GONE);
            if (((STKItem) getItem(position)).marketType != null && (((STKItem) getItem(position)).marketType.equals("01")
                    || ((STKItem) getItem(position)).marketType.equals("02") || ((STKItem) getItem(position)).marketType.equals("ZZ"))) {
                holder.interrelatedButton.setVisibility(View.VISIBLE);
            }

            holder.addIcon.setBackgroundResource(DrawableIds.btn_add);
            // Listeners are set again on every bind so they capture the current position rather
            // than the position the recycled view first showed.
            holder.addIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupDialogs.showStockDetailPopup(activity, function, bundle, (STKItem) getItem(position), false);
                }
            });

            // Text is fitted to each column's pixel width, starting from a 16 dp size, in the skin
            // text color.
            DisplayUtil.setFitText(holder.codeView, ((STKItem) getItem(position)).code, codeWidth, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.text));
            DisplayUtil.setFitText(holder.nameView, ((STKItem) getItem(position)).name, nameWidth, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.text));

            converView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same two paths as the list's item listener, except that StockDetail gets a
                    // new STKItem holding only code, name and marketType.
                    CommonUtility.addSearchRecord(activity, ((STKItem) getItem(position)).code);
                    if (searchListener != null) {
                        STKItem item = (STKItem) getItem(position);
                        searchListener.onStkItem(item, 2);
                        searchListener = null;
                        PopupDialogs.dismissAll();
                    } else {
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("FunctionType", "EventManager");
                        eventBundle.putString("FunctionEvent", "StockDetail");
                        Bundle configBundle = new Bundle();
                        ArrayList<STKItem> stockSet = new ArrayList<STKItem>();
                        STKItem item = new STKItem();
                        item.code = ((STKItem) getItem(position)).code;
                        item.name = ((STKItem) getItem(position)).name;
                        item.marketType = ((STKItem) getItem(position)).marketType;
                        stockSet.add(item);
                        configBundle.putParcelableArrayList("ItemSet", stockSet);
                        configBundle.putInt("ItemPosition", 0);
                        configBundle.putBoolean("Back", AppConfig.stockDetailBack);
                        eventBundle.putBundle("Config", configBundle);
                        function.doFunctionEvent(eventBundle);
                        function.getSimpleSideDrawer().closeDrawer(function.getNavigationView());
                        PopupDialogs.dismissAll();
                    }
                }
            });

            // Stores the item's name and code in the shared bundle, which later goes to
            // showSearchPopup. It then resets the counters and sends the four typed queries.
            holder.interrelatedButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String stockTitle = ((STKItem) getItem(position)).name;
                    bundle.putString("actionbarTitleString",
                            stockTitle);

                    bundle.putString("itemCode",
                            ((STKItem) getItem(position)).code);
                    // Reset before sending, so the counts cover only this tap's four replies.
                    callCount = 0;
                    searchDone = false;
                    queryInterrelated(((STKItem) getItem(position)).code, ((STKItem) getItem(position)).name, "A");
                    queryInterrelated(((STKItem) getItem(position)).code, ((STKItem) getItem(position)).name, "B");
                    queryInterrelated(((STKItem) getItem(position)).code, ((STKItem) getItem(position)).name, "C");
                    queryInterrelated(((STKItem) getItem(position)).code, ((STKItem) getItem(position)).name, "D");
                }
            });
            return converView;
        }
    }

    /**
     * Shows sub-entry names with an arrow; taps are handled by the item listener that setsubList
     * installs, and the ids argument is not kept.
     */
    private class SubAdapter extends BaseAdapter {
        private String names[];
        private int rowHeight;
        private int textWidth;
        private int textPadding;

        public SubAdapter(String[] name, String[] ids) {
            this.names = name;
            rowHeight = DisplayUtil.dpToPx(activity, 48);
            textPadding = DisplayUtil.dpToPx(activity, 16);
            // For example, a 1080 px screen at density 3: 1080 - 48 - 60 = 972 px for the name.
            textWidth = (int) (DisplayUtil.getScreenWidth(activity) - textPadding - DisplayUtil.dpToPx(activity, 5) * 4);
        }

        @Override
        public int getCount() {
            // A null names array gives an empty list.
            return names == null ? 0 : names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and sizes a row once, then reuses it through its tag; each bind only refits the
         * name text.
         */
        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            SubHolder holder;
            if (converView == null) {
                holder = new SubHolder();
                converView = activity.getLayoutInflater().inflate(LayoutRes.item_common_type_v2, parent, false);
                converView.getLayoutParams().height = rowHeight;

                holder.nameView = (TextView) converView.findViewById(ViewIds.name);
                holder.nameView.getLayoutParams().width = textWidth;
                holder.nameView.getLayoutParams().height = rowHeight;

                holder.arrowView = (ImageView) converView.findViewById(ViewIds.arrow);
                // The arrow is a square whose side equals textPadding, which is 16 dp.
                holder.arrowView.getLayoutParams().width = textPadding;
                holder.arrowView.getLayoutParams().height = textPadding;
                holder.nameView.setGravity(Gravity.CENTER_VERTICAL);

                converView.setTag(holder);
            } else {
                holder = (SubHolder) converView.getTag();
            }
            DisplayUtil.setFitText(holder.nameView, (String) getItem(position), textWidth, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.text));
            return converView;
        }
    }

    /**
     * Caches the sub-row views so recycled rows skip findViewById.
     */
    private class SubHolder {
        ImageView arrowView;
        TextView nameView;
    }

    /**
     * Caches the four stock-row views that getView resizes once and rebinds on each call.
     */
    private class StockHolder {
        DratetoButton interrelatedButton;
        ImageView addIcon;
        TextView codeView;
        TextView nameView;
    }

    /**
     * Receives the full sub-entry arrays and the tapped index, so the receiver can look up both
     * the id and the name.
     */
    public interface OnSubItemSelectedListener {
        public void onSubItemSelected(String names[], String ids[], int position);
    }

    /**
     * Shows interrelated results grouped by name: optionGroupName lists the groups in order, and
     * the bundles optionChildDataName and optionChildDataCode map each group name to parallel
     * lists of child names and codes.
     */
    private class OptionAdapter extends BaseExpandableListAdapter {
        private int itemHeight;
        private int nameWidth, iconSize;
        private SpPdasn2sid2Interrelated data;

        public OptionAdapter() {
            itemHeight = DisplayUtil.dpToPx(activity, 48);
            iconSize = DisplayUtil.dpToPx(activity, 30);
            // The name takes the screen width minus the 30 dp icon; at density 3 on a 1080 px
            // screen that is 990 px.
            nameWidth = (int) (DisplayUtil.getScreenWidth(activity) - iconSize);
        }

        public void setData(SpPdasn2sid2Interrelated data) {
            this.data = data;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // With missing data this returns the position itself, but getChildrenCount is then 0,
            // so no child row asks for it.
            if (data == null || data.optionChildDataName == null || data.optionGroupName == null)
                return childPosition;
            // Looks up the group's name list by its group name and takes the child at the same
            // index the code list uses.
            return data.optionChildDataName.getStringArrayList(data.optionGroupName.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View converView, ViewGroup parent) {
            OptionChildHolder holder;
            if (converView == null) {
                holder = new OptionChildHolder();
                converView = activity.getLayoutInflater().inflate(LayoutRes.item_common_search_interrelated_v2, parent, false);
                converView.getLayoutParams().height = itemHeight;

                holder.addIcon = (ImageView) converView.findViewById(ViewIds.add_custom);
                holder.addIcon.getLayoutParams().width = iconSize;
                holder.addIcon.getLayoutParams().height = iconSize;

                holder.nameView = (TextView) converView.findViewById(ViewIds.name);
                holder.nameView.getLayoutParams().width = nameWidth;
                holder.nameView.getLayoutParams().height = itemHeight;
                holder.nameView.setGravity(Gravity.CENTER_VERTICAL);

                converView.setTag(holder);
            } else {
                holder = (OptionChildHolder) converView.getTag();
            }

            // Clears the recycled row before it is rebound.
            holder.addIcon.setBackgroundResource(0);
            holder.nameView.setText("");

            holder.addIcon.setBackgroundResource(DrawableIds.btn_add);
            holder.addIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    STKItem item = new STKItem();
                    // The code and the name come from the two parallel lists at the same group and
                    // child index.
                    item.code = (String) getChildCode(groupPosition, childPosition);
                    item.name = (String) getChild(groupPosition, childPosition);
                    PopupDialogs.showStockDetailPopup(activity, function, bundle, item, false);
                }
            });

            DisplayUtil.setFitText(holder.nameView, (String) getChild(groupPosition, childPosition), nameWidth, DisplayUtil.dpToPx(activity, 16), SkinColorUtility.getSkinColor(ThemeColors.text));
            converView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the child's code as a search record, then either hands an item to
                    // searchListener once or opens StockDetail.
                    CommonUtility.addSearchRecord(activity, (String) getChildCode(groupPosition, childPosition));
                    if (searchListener != null) {
                        STKItem item = new STKItem();
                        item.code = (String) getChildCode(groupPosition, childPosition);
                        item.name = (String) getChildName(groupPosition, childPosition);
                        // Only direct-search panels tag the item, with marketType "04"; otherwise
                        // marketType stays unset.
                        if (directSearch == true) {
                            item.marketType = "04";
                        }
                        searchListener.onStkItem(item, 2);
                        searchListener = null;
                        // This path also closes the side drawer before dismissing the popups, as
                        // the StockDetail path does.
                        function.getSimpleSideDrawer().closeDrawer(function.getNavigationView());
                        PopupDialogs.dismissAll();
                    } else {
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("FunctionType", "EventManager");
                        eventBundle.putString("FunctionEvent", "StockDetail");
                        Bundle configBundle = new Bundle();
                        ArrayList<STKItem> stockSet = new ArrayList<STKItem>();
                        STKItem item = new STKItem();
                        // The StockDetail item carries only the code; its name and marketType are
                        // left unset.
                        item.code = (String) getChildCode(groupPosition, childPosition);
                        stockSet.add(item);
                        configBundle.putParcelableArrayList("ItemSet", stockSet);
                        configBundle.putInt("ItemPosition", 0);
                        configBundle.putBoolean("Back", AppConfig.stockDetailBack);
                        eventBundle.putBundle("Config", configBundle);
                        function.doFunctionEvent(eventBundle);
                        function.getSimpleSideDrawer().closeDrawer(function.getNavigationView());
                        PopupDialogs.dismissAll();
                    }
                }
            });
            return converView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reports 0 until data with both group names and child names is set.
            if (data == null || data.optionChildDataName == null || data.optionGroupName == null)
                return 0;
            return data.optionChildDataName.getStringArrayList(data.optionGroupName.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // With missing data getGroupCount is 0, so no group view asks for this placeholder.
            if (data == null || data.optionGroupName == null)
                return groupPosition;
            return data.optionGroupName.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (data == null || data.optionGroupName == null)
                return 0;
            // Each group name becomes one header row, and message 6 expands all of them.
            return data.optionGroupName.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Draws a group header at half the row height; for example, 48 dp at density 3 is 144 px,
         * so the header is 72 px.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View converView, ViewGroup parent) {
            OptionGroupHolder holder;
            if (converView == null) {
                holder = new OptionGroupHolder();
                converView = activity.getLayoutInflater().inflate(LayoutRes.item_common_search_interrelated_option_group, parent, false);
                converView.getLayoutParams().height = itemHeight / 2;

                holder.nameView = (TextView) converView.findViewById(ViewIds.name);
                holder.nameView.getLayoutParams().height = itemHeight / 2;
                holder.nameView.setGravity(Gravity.CENTER_VERTICAL);

                converView.setTag(holder);
            } else {
                holder = (OptionGroupHolder) converView.getTag();
            }

            holder.nameView.setText("");
            // Clears any listener left on a recycled header.
            converView.setOnClickListener(null);
            // The header uses a fixed background color that does not follow the skin, while its
            // text uses the skin group-text color.
            converView.setBackgroundColor(Color.parseColor("#ff060909"));
            // Header text starts from a 14 dp size, smaller than the 16 dp used in child rows.
            DisplayUtil.setFitText(holder.nameView, (String) getGroup(groupPosition), nameWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.groupText));
            return converView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change whenever setData replaces the data.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Taps on children are handled by each row's own click listener rather than the list's
            // selection.
            return false;
        }

        /**
         * Returns the child's code from the codes bundle, or the position as a string when data is
         * missing.
         */
        private Object getChildCode(int groupPosition, int childPosition) {
            if (data == null || data.optionGroupName == null || data.optionChildDataCode == null)
                return Integer.toString(childPosition);
            return data.optionChildDataCode.getStringArrayList(data.optionGroupName.get(groupPosition)).get(childPosition);
        }

        /**
         * Returns the child's name for the searchListener path, with the same position-string
         * fallback.
         */
        private Object getChildName(int groupPosition, int childPosition) {
            if (data == null || data.optionGroupName == null || data.optionChildDataCode == null)
                return Integer.toString(childPosition);
            return data.optionChildDataName.getStringArrayList(data.optionGroupName.get(groupPosition)).get(childPosition);
        }
    }

    /**
     * Caches a child row's add icon and name view, both sized once when the row is inflated.
     */
    private class OptionChildHolder {
        ImageView addIcon;
        TextView nameView;
    }

    /**
     * Caches a header's name view so recycled headers only reset and refit the text.
     */
    private class OptionGroupHolder {
        TextView nameView;
    }
}
