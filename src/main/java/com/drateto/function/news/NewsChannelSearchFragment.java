/*
 * Runs a news search screen with two modes chosen by whether keyword is empty. While it is empty,
 * a suggestion list shows either the saved search records or hot keywords fetched from the server.
 * Once a keyword is typed, spoken or tapped, text news and video news are requested as two paged
 * lists and shown as ViewPager tabs. Network callbacks never touch views: each posts a numbered
 * Message to handler, and handler applies it to the adapters. onCreateView builds every view and
 * adapter, which onActivityCreated and all later listeners depend on. The keyword, the paging
 * flags and the saved scroll positions are fields shared by the fragment and its inner classes.
 */
package com.drateto.function.news;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.request.news.NewsListRequest;
import com.drateto.request.news.NewsSearchRequest;
import com.drateto.request.news.NewsVideoListRequest;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.news.GetNewsData;
import com.drateto.variable.object.news.GetVideoData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner adapters, holders and listeners read and write this fragment's fields directly, so the
 * paging flags and keyword act as one state shared by all of them.
 */
public class NewsChannelSearchFragment extends BaseFragment2 {

    private SearchView                   searchView;
    private View                         rootView;
    /**
     * newsListView and videoListView are built in code by onCreateView rather than inflated, and
     * TabPagerAdapter places them in the ViewPager as its two pages.
     */
    private RecyclerView                 suggestionRecycler, newsListView, videoListView;
    private TabLayout                    tabLayout;
    private ViewPager                    viewPager;
    /**
     * newsAdapter is built with type 0 and holds GetNewsData rows; videoAdapter is built with type
     * 1 and holds GetVideoData rows.
     */
    private NewsResultAdapter            newsAdapter, videoAdapter;
    private SearchSuggestionAdapter      suggestionAdapter;
    private TabPagerAdapter              pagerAdapter;
    private TextView                     searchResultText, searchText, searchButton, noDataText;
    private Group                        searchTypeGroup;
    /**
     * Filled by loadHotKeywords with the strings exactly as received; they pass through URLDecoder
     * only when a suggestion row is bound or tapped.
     */
    private String[]                     hotKeywords;
    /**
     * Updated by onQueryTextChange and by suggestion taps; null or empty selects the suggestion
     * screen, and any other value selects the result screen.
     */
    private String                       keyword;
    private ArrayList<GetNewsData>       cachedNews, newsItems;
    /**
     * One store holds the search type, the comma-joined search records and a read flag per item
     * whose key is the item's NewsID or VideoID.
     */
    private PreferenceStore              settingsDb;
    private View                         actionBarView;
    /**
     * newsRequesting is true while a news request is in flight and blocks a second one;
     * newsLoading is set by the scroll listener when it asks for the next page; newsHasMore
     * records that the last news page was full. The video flags follow the same rules.
     */
    private boolean newsRequesting, videoRequesting, newsHasMore, videoHasMore, newsLoading,
            videoLoading;
    /**
     * loadThreshold is how many rows before the end a scroll must reach to trigger load-more; the
     * saved index and offset pairs store each list's scroll position while a detail screen is
     * open.
     */
    private int      loadThreshold = 5, firstVisibleNews, lastVisibleNews, savedNewsIndex = 0,
            savedNewsOffset = 0, firstVisibleVideo, lastVisibleVideo, savedVideoIndex = 0,
            savedVideoOffset = 0;
    private TextView                            switchRecordButton, switchHotButton;
    /**
     * 0 shows saved search records as suggestions, and 1 shows hot keywords; the value is
     * persisted under NewsChannelSearchType.
     */
    private int                                 searchType        = 0;
    /**
     * Newest first, with no duplicates and at most 10 entries, as kept by saveSearchRecord.
     */
    private ArrayList<String>                   searchRecords;
    /**
     * The Handler is created with the fragment, so it is bound to the Looper of the constructing
     * thread, and every adapter and view update from a network callback runs there, whatever
     * thread the callback uses.
     */
    private Handler                             handler           =
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Codes: 1 replaces the suggestions, 2 applies a spoken query, 3 and 4 set or
                    // append news, 5 and 6 set or append videos, and 7 shows an error dialog.
                    switch (msg.what) {
                        case 1:
                            // A null obj clears the suggestion list; otherwise setKeywords copies
                            // the array, so later changes to hotKeywords or searchRecords do not
                            // reach the displayed rows.
                            if (msg.obj == null) {
                                suggestionAdapter.setKeywords(null);
                            } else {
                                suggestionAdapter.setKeywords((String[]) msg.obj);
                            }
                            suggestionAdapter.notifyDataSetChanged();
                            return true;
                        case 2:
                            // Setting the SearchView's text field fires its query listener, which
                            // stores the text in keyword before the two loads below read it.
                            searchText.setText((String) msg.obj);
                            loadNewsList(false);
                            loadVideoList(false);
                            return true;
                        case 3:
                            ArrayList newsData = (ArrayList) msg.obj;
                            // noDataText is changed only when the news tab is selected, so a first
                            // page arriving for the hidden tab cannot override the message shown
                            // for the visible one.
                            if (noDataText != null && tabLayout.getSelectedTabPosition() == 0) {
                                if (newsData == null || newsData.isEmpty()) {
                                    noDataText.setVisibility(View.VISIBLE);
                                } else {
                                    noDataText.setVisibility(View.INVISIBLE);
                                }
                            }
                            newsAdapter.setData(newsData);
                            // A news page has at most 10 items, so a shorter page marks the end;
                            // with exactly 10, newsHasMore stays true and the adapter adds a
                            // progress footer row.
                            if (newsData.size() < 10) {
                                newsHasMore = false;
                            } else {
                                newsHasMore = true;
                            }
                            newsAdapter.notifyDataSetChanged();
                            return true;
                        case 4:
                            ArrayList appendData = (ArrayList) msg.obj;
                            newsAdapter.appendData(appendData);
                            if (appendData.size() < 10) {
                                newsHasMore = false;
                            } else {
                                newsHasMore = true;
                            }
                            // newsLoading was set by the scroll listener when the load-more fired.
                            // It is cleared here once an appended page arrives, or on any failure.
                            newsLoading = false;
                            newsAdapter.notifyDataSetChanged();
                            return true;
                        case 5:
                            ArrayList videoData = (ArrayList) msg.obj;
                            // The video tab is position 1; as with news, only the selected tab's
                            // empty message is updated.
                            if (noDataText != null && tabLayout.getSelectedTabPosition() == 1) {
                                if (videoData == null || videoData.isEmpty()) {
                                    noDataText.setVisibility(View.VISIBLE);
                                } else {
                                    noDataText.setVisibility(View.INVISIBLE);
                                }
                            }
                            videoAdapter.setData(videoData);
                            // Video pages are judged full at 50 items: 50 rows keep videoHasMore
                            // true and add a footer row, while 49 or fewer end paging.
                            if (videoData.size() < 50) {
                                videoHasMore = false;
                            } else {
                                videoHasMore = true;
                            }
                            videoAdapter.notifyDataSetChanged();
                            return true;
                        case 6:
                            ArrayList appendVideoData = (ArrayList) msg.obj;
                            videoAdapter.appendData(appendVideoData);
                            if (appendVideoData.size() < 50) {
                                videoHasMore = false;
                            } else {
                                videoHasMore = true;
                            }
                            videoLoading = false;
                            videoAdapter.notifyDataSetChanged();
                            return true;
                        case 7:
                            // Shows the text posted by a failed request, a JSON parse error, or a
                            // hot-keyword failure in a message dialog.
                            DialogFactory.createMessageDialog(
                                                  activity, (String) msg.obj)
                                    .show();
                            return true;
                    }
                    return false;
                }
            });
    /**
     * Triggered by either list's scroll listener; it loads the next page for whichever tab is
     * selected, which is the list the user is scrolling.
     */
    private OnLoadMoreListener                  loadMoreListener  = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (tabLayout.getSelectedTabPosition() == 0) {
                loadNewsList(true);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                loadVideoList(true);
            }
        }
    };

    /**
     * Moves the keyword to the front, dropping any earlier copy, then keeps 10 entries and
     * persists them. Example: with records [a, b, c], saving "b" gives [b, a, c]; saving "d" with
     * 10 records stored puts "d" first and removes the oldest entry.
     */
    private void saveSearchRecord(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        // Only the first equal entry is removed; since every save goes through this method, the
        // list never holds more than one copy.
        if (!searchRecords.isEmpty()) {
            for (int i = 0; i < searchRecords.size(); i++) {
                if (searchRecords.get(i).equals(keyword)) {
                    searchRecords.remove(i);
                    break;
                }
            }
        }
        searchRecords.add(0, keyword);
        while (searchRecords.size() > 10) {
            searchRecords.remove(searchRecords.size() - 1);
        }
        // Joins entries with commas, and onCreateView splits on commas to rebuild the list, so the
        // stored string and the list stay in the same order.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < searchRecords.size(); i++) {
            stringBuilder.append(searchRecords.get(i));
            if (i != searchRecords.size() - 1) {
                stringBuilder.append(",");
            }
        }
        settingsDb.putString("NewsChannelSearchRecord",
                String.valueOf(stringBuilder));
    }

    /**
     * Highlights the button for the current searchType and refreshes the suggestion list through
     * handler message 1, never by changing the adapter directly.
     */
    private void updateSearchTypeView() {
        if (searchType == 0) {
            switchRecordButton.setSelected(true);
            switchHotButton.setSelected(false);
            Message message = new Message();
            message.what = 1;
            message.obj = searchRecords.toArray(new String[0]);
            handler.sendMessage(message);
        } else {
            switchRecordButton.setSelected(false);
            switchHotButton.setSelected(true);
            Message message = new Message();
            message.what = 1;
            // The null message empties the list at once, so old records are not shown while the
            // hot-keyword request is pending; loadHotKeywords then posts the new keywords.
            message.obj = null;
            handler.sendMessage(message);

            // A new hot-keyword request is made each time this branch runs, including every time
            // the query is cleared while searchType is 1.
            loadHotKeywords();
        }
    }

    /**
     * Empty keyword shows the suggestion list and search-type buttons and hides the tabs, result
     * heading, pager and no-data text; a non-empty keyword does the reverse, except that
     * noDataText is left for the result handlers to set.
     */
    private void updateVisibility() {
        if (this.keyword == null || this.keyword.length() == 0) {
            if (suggestionRecycler != null) {
                suggestionRecycler.setVisibility(View.VISIBLE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            if (searchResultText != null) {
                searchResultText.setVisibility(View.GONE);
            }
            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
            if (noDataText != null) {
                noDataText.setVisibility(View.GONE);
            }
            // searchTypeGroup is set only in onCreateView, so this method must not run before the
            // view is created.
            searchTypeGroup.setVisibility(View.VISIBLE);
        } else {
            if (suggestionRecycler != null) {
                suggestionRecycler.setVisibility(View.GONE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            if (searchResultText != null) {
                searchResultText.setVisibility(View.VISIBLE);
            }
            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
            }
            searchTypeGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one news page for keyword. With loadMore false it replaces the list (message 3);
     * with true it appends the page after the last loaded item (message 4).
     */
    private void loadNewsList(boolean loadMore) {
        // Only one news request may be in flight. A load-more that is refused here clears
        // newsLoading so the scroll listener can try again on the next scroll.
        if (this.newsRequesting) {
            if (loadMore) {
                this.newsLoading = false;
            }
            return;
        }
        this.newsRequesting = true;
        CommonUtility.hideKeyboard(this.activity);
        // A blank or whitespace-only keyword clears both flags and shows a dialog instead of
        // sending a request.
        if (this.keyword == null || this.keyword.trim().length() == 0) {
            this.newsRequesting = false;
            this.newsLoading = false;
            DialogFactory
                    .createMessageDialog(this.activity,
                            "不可輸入空白!")
                    .show();
            return;
        }

        // ixt is the NewsID of the last loaded item and serves as the paging cursor; it stays null
        // for a first page or when the adapter holds no items yet.
        String ixt = null;
        if (loadMore) {
            ArrayList<GetNewsData> newsList = this.newsAdapter.getNewsList();
            if (newsList != null && !newsList.isEmpty()) {
                ixt = newsList.get(newsList.size() - 1).NewsID;
            }
        }
        NewsListRequest request = new NewsListRequest(this.activity);
        // The query string is keyword with a Search:: prefix; the same form is used for videos.
        request.request("Search::" + this.keyword, ixt, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // Cleared before parsing, so the next request is allowed whether this one succeeds
                // or fails.
                newsRequesting = false;
                if (response.status == 0 && response.errorCode == 0)//成功
                {
                    Gson gson = new Gson();
                    try {
                        // The body is expected as an object with a root object whose item array
                        // holds one record per news item; Gson maps each record onto GetNewsData.
                        JSONObject obj = new JSONObject(response.text);
                        JSONObject rootObj = obj.optJSONObject("root");
                        JSONArray array = rootObj.getJSONArray("item");

                        ArrayList<GetNewsData> list = new ArrayList<GetNewsData>();

                        for (int i = 0; i < array.length(); i++) {
                            GetNewsData newsData = gson.fromJson(
                                    array.getJSONObject(i).toString(),
                                    GetNewsData.class);
                            list.add(newsData);
                        }

                        Message message = new Message();
                        // The loadMore flag captured by this callback decides whether the handler
                        // replaces or appends the list.
                        if (loadMore) {
                            message.what = 4;
                        } else {
                            message.what = 3;
                        }
                        message.obj = list;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        // Clearing newsLoading lets scrolling request the page again after the
                        // error dialog.
                        newsLoading = false;
                        Message message = new Message();
                        message.what = 7;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }
                } else//失败
                {
                    newsLoading = false;
                    Message message = new Message();
                    message.what = 7;
                    message.obj = response.message;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void callbackTimeout() {
                newsRequesting = false;
                newsLoading = false;
                ToastUtil.showMessage(activity, getMessageProperties(activity)
                                .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            }
        });

    }

    /**
     * Works like loadNewsList, using VideoID as the cursor and messages 5 and 6, with separate
     * flags so both lists can be fetched at once.
     */
    private void loadVideoList(boolean loadMore) {
        if (this.videoRequesting) {
            if (loadMore) {
                this.videoLoading = false;
            }
            return;
        }
        this.videoRequesting = true;
        CommonUtility.hideKeyboard(this.activity);

        if (this.keyword == null || this.keyword.trim().length() == 0) {
            this.videoRequesting = false;
            this.videoLoading = false;
            // For a first page with a blank keyword, only loadNewsList shows the dialog; since the
            // two loads are always called together, the user sees one dialog, not two.
            if (loadMore) {
                DialogFactory
                        .createMessageDialog(this.activity,
                                "不可輸入空白!")
                        .show();
            }
            return;
        }

        String ixt = null;
        if (loadMore) {
            ArrayList<GetVideoData> videoList = this.videoAdapter.getVideoList();
            if (videoList != null && !videoList.isEmpty()) {
                ixt = videoList.get(videoList.size() - 1).VideoID;
            }
        }
        NewsVideoListRequest request = new NewsVideoListRequest(activity);
        request.query("Search::" + this.keyword, ixt, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                videoRequesting = false;
                if (response.status == 0 && response.errorCode == 0)//成功
                {
                    Gson gson = new Gson();
                    try {
                        JSONObject obj = new JSONObject(response.text);
                        JSONObject rootObj = obj.optJSONObject("root");
                        JSONArray array = rootObj.getJSONArray("item");

                        ArrayList<GetVideoData> videoList = new ArrayList<GetVideoData>();

                        for (int i = 0; i < array.length(); i++) {
                            GetVideoData getVideoData = gson.fromJson(
                                    array.getJSONObject(i).toString(),
                                    GetVideoData.class);
                            videoList.add(getVideoData);
                        }

                        Message message = new Message();
                        if (loadMore) {
                            message.what = 6;
                        } else {
                            message.what = 5;
                        }
                        message.obj = videoList;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        videoLoading = false;
                        Message message = new Message();
                        message.what = 7;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }
                } else//失败
                {
                    videoLoading = false;
                    Message message = new Message();
                    message.what = 7;
                    message.obj = response.message;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void callbackTimeout() {
                videoRequesting = false;
                videoLoading = false;
                ToastUtil.showMessage(activity, getMessageProperties(activity)
                                .getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
            }
        });

    }

    /**
     * Fetches the hot-keyword list and posts it as suggestions; it is called from
     * updateSearchTypeView whenever searchType is 1.
     */
    private void loadHotKeywords() {
        NewsSearchRequest request = new NewsSearchRequest(activity);
        request.query(new TelegramCallback() {
            @Override
            public void callback(Response response) {
                if (response.status == 0 && response.errorCode == 0)//成功
                {
                    try {
                        JSONObject jsonObject = new JSONObject(response.text);
                        JSONArray items = jsonObject.optJSONObject("root")
                                .getJSONArray("item");
                        // Each array entry is read as a string, and a non-string entry becomes an
                        // empty string instead of failing the loop.
                        hotKeywords = new String[items.length()];
                        for (int i = 0; i < items.length(); i++) {
                            hotKeywords[i] = items.optString(i, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // By the time the response arrives the user may have typed a query, so the
                    // suggestion list is refreshed only while keyword is still empty; hotKeywords
                    // is still kept for later.
                    if (keyword == null || keyword.length() == 0) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = hotKeywords;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 7;
                    message.obj = response.message;
                    handler.sendMessage(message);
                }
            }

            // A timeout is ignored, leaving the suggestion list empty or as before.
            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Runs after onCreateView, so all views exist; it sets the initial screen mode for the current
     * keyword and loads the suggestions for the saved searchType.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateVisibility();
        updateSearchTypeView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data
                        .getStringArrayListExtra
                                (RecognizerIntent.EXTRA_RESULTS);
                // The recognizer returns its candidates in a list, and only the first is used;
                // message 2 puts it in the search field and loads both lists.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = result.get(0);
                handler.sendMessage(message);
            } else {
                ToastUtil.showMessage(activity, languageProperties
                        .getProperty("SPEECH_TO_TEXT_ERROR"));
            }
        } else if (requestCode == 10000) {
            // Nothing is done until newsItems holds data.
            if (newsItems == null) {
                return;
            }
            if (data != null && data.hasExtra("NewsID")) {
                String newsID = data.getStringExtra("NewsID");
                for (int i = 0; i < newsItems.size(); i++) {
                    GetNewsData newsData = newsItems.get(i);
                    if (newsData.NewsID.equals(newsID)) {
                        try {
                            // Raises the returned item's ShowStr count by one, for example "12" to
                            // "13"; a value that is not a number is left unchanged, and the loop
                            // stops at the first matching NewsID.
                            int dataSrc = Integer
                                    .parseInt(newsData.ViewState.ShowStr) +
                                    1;
                            newsData.ViewState.ShowStr = String.valueOf(dataSrc);
                        } catch (NumberFormatException e) {
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The store is opened here, before any adapter or listener reads it for read flags,
        // records or the search type.
        settingsDb = new PreferenceStore(activity);
        settingsDb.open("NewChannel");

        searchType = settingsDb.getInt("NewsChannelSearchType", 0);
        searchRecords = new ArrayList<>();
        // The comma-joined string saved by saveSearchRecord is split back into the list; an empty
        // string leaves it empty, and more than 10 entries are trimmed from the end.
        String stringBuilder = settingsDb.getString("NewsChannelSearchRecord", "");
        if (!stringBuilder.isEmpty()) {
            searchRecords.addAll(
                    Arrays.asList(stringBuilder.split(",")));
        }
        while (searchRecords.size() > 10) {
            searchRecords.remove(searchRecords.size() - 1);
        }
        this.actionBarView =
                inflater.inflate(LayoutRes.actionbar_style_simple, container,
                        false);
        StockDetailHelper.setActionbarColor(this.actionBarView);


        (this.actionBarView.findViewById(ViewIds.actionbar_left)).setVisibility(
                View.INVISIBLE);
        this.functionHost.setBottomMenuEnable(false);

        DratetoTextView titleTextView =
                (DratetoTextView) this.actionBarView.findViewById(
                        ViewIds.actionbar_title);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(DisplayUtil.dpToPx(this.activity, 20));
        titleTextView.setText("搜尋商品");

        DratetoActionBarButton backBtn =
                (DratetoActionBarButton) this.actionBarView.findViewById(
                        ViewIds.actionbar_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });

        ((IVariableFunction)this.activity).setActionbarBack(backBtn);

        this.getSupportActionBar().setCustomView(this.actionBarView);
        this.getSupportActionBar().setDisplayOptions(16);
        this.getSupportActionBar().show();

        View view =
                inflater.inflate(LayoutRes.fragment_news_channel_search,
                        container, false);
        rootView = view;
        searchTypeGroup =
                view.findViewById(ViewIds.group_search_type);
        searchView = view.findViewById(ViewIds.search);
        // Expands the SearchView and keeps it expanded; clearFocus then drops the focus that
        // expanding requested.
        searchView.onActionViewExpanded();
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("請輸入股號、股名或關鍵字");
        searchView.clearFocus();
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        keyword = newText;
                        // Clearing the query resets all paging flags and empties both adapters.
                        // The hot-keyword message and the one from updateSearchTypeView are
                        // handled in order, so the list for the current searchType is the one left
                        // showing.
                        if (newText.length() == 0) {
                            newsHasMore = false;
                            videoHasMore = false;
                            newsLoading = false;
                            videoLoading = false;
                            noDataText.setVisibility(View.INVISIBLE);
                            newsAdapter.setData(null);
                            newsAdapter.notifyDataSetChanged();
                            videoAdapter.setData(null);
                            videoAdapter.notifyDataSetChanged();
                            Message message = new Message();
                            message.what = 1;
                            message.obj = hotKeywords;
                            handler.sendMessage(message);
                            updateVisibility();
                            updateSearchTypeView();
                        } else {
                            updateVisibility();
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        saveSearchRecord(query);
                        updateVisibility();
                        updateSearchTypeView();
                        loadNewsList(false);
                        loadVideoList(false);
                        return true;
                    }
                });
        searchView.findViewById(ViewIds.search_close_btn)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting an empty query with submit false fires onQueryTextChange
                                // with "", which does the reset, without starting a search.
                                searchView.setQuery("", false);
                                CommonUtility.hideKeyboard(activity);
                            }
                        });

        // The casts assume the SearchView's inner views sit in a LinearLayout; any failure is
        // caught, and then only the margin changes are lost.
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchView
                    .findViewById(ViewIds.search_edit_frame)
                    .getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params = (LinearLayout.LayoutParams) searchView
                    .findViewById(ViewIds.search_mag_icon)
                    .getLayoutParams();
            params.leftMargin = 0;
        } catch (Exception ex) {
        }


        searchText = searchView
                .findViewById(ViewIds.search_src_text);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 12));

        this.searchButton = view.findViewById(ViewIds.ok);
        //設置查詢字體大小
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 12));
        //設置查詢字體
        searchButton.setText("搜尋");
        //設置查詢字體顏色
        searchButton.setTextColor(-15954993);
        // Unlike a keyboard submit, this button does not refresh the suggestion list; it saves the
        // record and loads both lists for the current keyword.
        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveSearchRecord(keyword);
                        updateVisibility();
                        loadNewsList(false);
                        loadVideoList(false);
                    }
                });

        switchRecordButton = rootView.findViewById(ViewIds.btn_switch_record);
        switchRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 12));
        switchRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected button does nothing, so no write or reload happens;
                // otherwise the new type is persisted and the suggestions switch.
                if (searchType == 0) {
                    return;
                } else {
                    searchType = 0;
                }
                settingsDb.putInt("NewsChannelSearchType", searchType);
                updateSearchTypeView();
            }
        });

        switchHotButton = rootView.findViewById(ViewIds.btn_switch_hot);
        switchHotButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 12));
        switchHotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType == 1) {
                    return;
                } else {
                    searchType = 1;
                }
                settingsDb.putInt("NewsChannelSearchType", searchType);
                updateSearchTypeView();
            }
        });


        // The check is passed "INTERNET" when the telecom type is 0 and "TELECOM" otherwise; the
        // speak-now button gets its listener and is made visible only if it returns true.
        NetworkManager networkManager = NetworkManager.peekInstance();
        boolean speechRecognizerAvailable =
                CommonUtility.isSpeechRecognizerAvailable(this.activity,
                        networkManager.getTelecomType() == 0 ? "INTERNET" :
                                "TELECOM");
        if (speechRecognizerAvailable) {
            view.findViewById(ViewIds.speak_now).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                            try {
                                // Request code 1 routes the recognizer result to the first branch
                                // of onActivityResult; a device without a recognizer shows a toast
                                // instead.
                                startActivityForResult(intent, 1);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showMessage(activity, languageProperties.getProperty
                                        ("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                            }
                        }
                    });
            view.findViewById(ViewIds.speak_now)
                    .setVisibility(View.VISIBLE);
            searchText.setPrivateImeOptions("nm");
        }


        suggestionRecycler = view.findViewById(
                ViewIds.recycler_view);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(
                this.activity);
        suggestionRecycler.setLayoutManager(layoutManager2);
        suggestionRecycler.addItemDecoration(new DividerDecoration());
        // The suggestion adapter is kept across view recreation, so a rebuilt view keeps showing
        // its keywords until the next refresh.
        if (suggestionAdapter == null) {
            suggestionAdapter = new SearchSuggestionAdapter();
        }
        suggestionRecycler.setAdapter(suggestionAdapter);

        this.tabLayout = view.findViewById(ViewIds.tab);
        TabLayout tabLayout1 = this.tabLayout;
        tabLayout1.setTabMode(1);
        tabLayout1.setScrollPosition(0, 0.0F, true);

        searchResultText = view
                .findViewById(ViewIds.text_search_result);
        searchResultText.setBackgroundColor(-15064795);
        searchResultText.setText("搜尋結果");
        searchResultText.setTextColor(-4162806);

        // Both result lists are created here with their own layout managers; the NewsResultAdapter
        // constructors below read these managers, so the lists must exist first.
        newsListView = new RecyclerView(this.activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        newsListView.setLayoutManager(layoutManager);
        newsListView.addItemDecoration(new DividerDecoration());

        videoListView = new RecyclerView(this.activity);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this.activity);
        videoListView.setLayoutManager(layoutManager1);
        videoListView.addItemDecoration(new DividerDecoration());


        this.viewPager = view.findViewById(ViewIds.viewpager);
        // On a page change while showing results, noDataText is hidden if the new tab's adapter
        // has rows and shown if it has none.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                //滑動的頁面
                if (NewsChannelSearchFragment.this.keyword != null && NewsChannelSearchFragment.this.keyword.length() > 0) {
                    if (i == 0 && newsAdapter != null && newsAdapter.getData() != null && newsAdapter.getData().size() > 0) {
                        //新聞
                        if (noDataText != null) {
                            noDataText.setVisibility(View.GONE);
                        }
                    } else if (i == 1 && videoAdapter != null && videoAdapter.getData() != null && videoAdapter.getData().size() > 0) {
                        //影音新聞
                        if (noDataText != null) {
                            noDataText.setVisibility(View.GONE);
                        }
                    } else {
                        if (noDataText != null) {
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pagerAdapter = new TabPagerAdapter();
        pagerAdapter.setTitles(
                new String[]{
                        "文字新聞", "影音新聞"
                });
        viewPager.setAdapter(pagerAdapter);
        // Each NewsResultAdapter constructor adds a scroll listener to the RecyclerView just
        // created, so new adapters are made here instead of reusing the old ones; the old data
        // lists are passed on so returning to this screen keeps its results.
        if (newsAdapter == null) {
            newsAdapter = new NewsResultAdapter(0);
        } else {
            ArrayList oldNews = newsAdapter.getData();
            newsAdapter = new NewsResultAdapter(0);
            newsAdapter.setData(oldNews);
        }
        if (videoAdapter == null) {
            videoAdapter = new NewsResultAdapter(1);
        } else {
            ArrayList oldVideo = videoAdapter.getData();
            videoAdapter = new NewsResultAdapter(1);
            videoAdapter.setData(oldVideo);
        }
        // autoRefresh is false, so the tabs are built once from TabPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager, false);

        noDataText = view.findViewById(ViewIds.text_no_data);
        noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 18));
        noDataText.setText("無搜尋結果");

        // With a keyword still set, the screen is returning from a detail view: noDataText shows
        // only when cachedNews is a non-null empty list, and both lists scroll back to the index
        // and pixel offset saved in ResultViewHolder.onClick.
        if (this.keyword != null && this.keyword.length() > 0) {
            if (cachedNews != null && cachedNews.isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.INVISIBLE);
            }
            if (newsListView != null) {
                layoutManager.scrollToPositionWithOffset(this.savedNewsIndex,
                        this.savedNewsOffset);
            }
            if (videoListView != null) {
                layoutManager1.scrollToPositionWithOffset(this.savedVideoIndex,
                        this.savedVideoOffset);
            }
        } else {
            noDataText.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Reserves a 1dp strip below each row and paints it twice: onDraw fills it full width under
     * the row, and onDrawOver paints over it in another color.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint paint;

        public DividerDecoration() {
            Rect rect = new Rect();
            paint = new Paint();
            paint.setColor(-14539481);
            paint.setFlags(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            new RectF();
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);
            rect.set(0, 0, 0, DisplayUtil.dpToPx(activity, 1));
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            int paddingLeft = parent.getPaddingLeft();
            int width = parent.getWidth();
            int paddingRight = parent.getPaddingRight();
            int right = width - paddingRight;
            int childCount = parent.getChildCount();
            this.paint.setColor(-15657962);

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + layoutParams.bottomMargin;
                int lineHeight = DisplayUtil.dpToPx(activity, 1);
                int bottom = top + lineHeight;
                canvas.drawRect((float) paddingLeft, (float) top, (float) right, (float) bottom, this.paint);
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(canvas, parent, state);
            int paddingLeft = parent.getPaddingLeft();
            int width = parent.getWidth();
            int paddingRight = parent.getPaddingRight();
            int right = width - paddingRight;
            int childCount = parent.getChildCount();
            this.paint.setColor(-14539481);

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + layoutParams.bottomMargin;
                int lineHeight = DisplayUtil.dpToPx(activity, 1);
                int bottom = top + lineHeight;
                // When g0(child) equals state.getItemCount() - 1, the line spans the full width. Every other
                // row's line starts 10dp further in.
                if (parent.getChildLayoutPosition(child) == state.getItemCount() - 1) {
                    canvas.drawRect((float) paddingLeft, (float) top, (float) right, (float) bottom, this.paint);

                } else {
                    canvas.drawRect(paddingLeft + DisplayUtil.dpToPx(activity, 10), (float) top, (float) right, (float) bottom, this.paint);
                }
            }
        }
    }

    /**
     * Lets the scroll listeners request a new page without knowing which tab is selected.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Backs one results tab: type 0 uses newsList and type 1 uses videoList, and a progress footer
     * row is added while that type's hasMore flag is true.
     */
    private class NewsResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private TimeZone          timeZone;
        private Calendar          calendar;
        private SimpleDateFormat  formatter;
        private SimpleDateFormat  textFormatter;
        private Date              date;
        private ArrayList<GetNewsData>  newsList;
        private ArrayList<GetVideoData> videoList;
        private int               type;

        /**
         * Times are parsed and formatted in GMT+08:00, and relative ages are measured from date,
         * which holds calendar's stored instant.
         */
        public NewsResultAdapter(int type) {
            this.type = type;
            this.timeZone = TimeZone.getTimeZone("GMT+08:00");
            this.calendar = Calendar.getInstance(timeZone, Locale.TAIWAN);
            this.formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
            formatter.setTimeZone(timeZone);
            this.textFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
            textFormatter.setTimeZone(timeZone);
            this.date = calendar.getTime();

            // Both types read newsListView's layout manager here, so newsListView must be set
            // before any adapter is built; type 1 also needs videoListView.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) newsListView.getLayoutManager();
            if (type == 0) {
                newsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // lastVisibleNews receives the total item count with the footer included,
                        // and firstVisibleNews the last visible position. Example: 10 news plus a
                        // footer gives 11; with position 6 visible, 11 <= 6 + 5, so the next page
                        // is requested.
                        lastVisibleNews = layoutManager.getItemCount();
                        firstVisibleNews = layoutManager.findLastVisibleItemPosition();
                        // newsLoading is set before the call, so further scroll events wait until
                        // a page arrives or a failure clears it.
                        if (keyword != null && keyword.length() > 0 && newsHasMore && !newsLoading &&
                                lastVisibleNews <= firstVisibleNews + loadThreshold) {
                            newsLoading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }

                        }

                    }
                });
            } else if (type == 1) {
                final LinearLayoutManager videoLayoutManager = (LinearLayoutManager) videoListView.getLayoutManager();
                videoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        lastVisibleVideo = videoLayoutManager.getItemCount();
                        firstVisibleVideo = videoLayoutManager.findLastVisibleItemPosition();
                        if (keyword != null && keyword.length() > 0 && videoHasMore && !videoLoading &&
                                lastVisibleVideo <= firstVisibleVideo + loadThreshold) {
                            videoLoading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }

                        }

                    }
                });
            }
        }


        /**
         * Parses a yyyyMMddHHmmss string and returns its age: 90 seconds gives 90000 ms, which is
         * at least 60000, so the result is 1 plus the minutes suffix; 5400000 ms gives 1 plus the
         * hours suffix; a day or more gives yyyy/MM/dd.
         */
        private String formatTime(String newsTime) {
            if (newsTime == null) {
                return "";
            }
            try {
                Date itemDate = formatter.parse(newsTime);
                long diff = date.getTime() - itemDate.getTime();//result in millis
                // Each step uses integer division, so ages are rounded down; 119 seconds still
                // shows 1 minute.
                if (diff < 60000) {
                    return (diff / 1000) + "秒前";
                } else if (diff < 3600000) {
                    return (diff / 1000 / 60) + "分鐘前";
                } else if (diff < 86400000) {
                    return (diff / 60 / 60 / 1000) + "小時前";
                } else {
                    newsTime = textFormatter.format(itemDate);
                }
            } catch (Exception ex) {
            }
            // A string that does not parse is returned unchanged, and so is a full date once it
            // has been formatted.
            return newsTime;
        }

        /**
         * The first append adopts the given list itself; later appends add to it, so the list
         * posted by the handler becomes the adapter's storage.
         */
        public void appendData(ArrayList list) {
            this.date = calendar.getTime();
            if (this.type == 0) {
                if (newsList == null) {
                    newsList = list;
                } else {
                    newsList.addAll(list);
                }
            } else if (this.type == 1) {
                if (this.videoList == null) {
                    this.videoList = list;
                } else {
                    this.videoList.addAll(list);
                }
            }
        }

        /**
         * Returns the list for this adapter's type and null for any other type; callers use it for
         * empty checks and to pass rows to detail screens.
         */
        public ArrayList getData() {
            if (type == 0) {
                return this.newsList;
            }
            if (type == 1) {
                return this.videoList;
            }
            return null;
        }

        public ArrayList<GetNewsData> getNewsList() {
            return newsList;
        }

        public ArrayList<GetVideoData> getVideoList() {
            return videoList;
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                holder.itemView.setBackgroundColor(-15657962);
                holder.dateText.setVisibility(View.VISIBLE);
                // Data rows are set to 70dp, replacing the 48dp given in onCreateViewHolder;
                // footer rows keep 48dp.
                holder.itemView.getLayoutParams().height =
                        DisplayUtil.dpToPx(activity,
                                70);
                if (this.type == 0) {
                    holder.titleText.setText(URLDecoder.decode(newsList.get(position).Title));
                    holder.dateText.setText(formatTime(newsList.get(position).NewsTime));
                    holder.channelName.setText(URLDecoder.decode(newsList.get(position).ChannelName));

                    // The read flag is written in ResultViewHolder.onClick under the item's
                    // NewsID; read rows get the first color set and unread rows the second.
                    if (settingsDb.getBoolean(newsList.get(position).NewsID, false)) {
                        holder.titleText.setTextColor(-1712131342);
                        holder.dateText.setTextColor(-1737393796);
                        holder.channelName.setTextColor(-1737393796);
                    } else {
                        holder.titleText.setTextColor(-855310);
                        holder.dateText.setTextColor(-9340548);
                        holder.channelName.setTextColor(-9340548);
                    }

                } else if (this.type == 1) {
                    holder.titleText.setText(URLDecoder.decode(videoList.get(position).Title));
                    holder.dateText.setText(formatTime(videoList.get(position).VideoTime));
                    // The category label and its separator are shown only when the decoded
                    // category differs from the decoded channel; INVISIBLE keeps their space so
                    // rows stay aligned.
                    if (!URLDecoder.decode(videoList.get(position).ChannelName).equals(URLDecoder.decode(videoList.get(position).CategoryName))) {
                        holder.line2.setVisibility(View.VISIBLE);
                        holder.categoryName.setVisibility(View.VISIBLE);
                    } else {
                        holder.line2.setVisibility(View.INVISIBLE);
                        holder.categoryName.setVisibility(View.INVISIBLE);
                    }
                    holder.channelName.setText(URLDecoder.decode(videoList.get(position).ChannelName));
                    holder.categoryName.setText(URLDecoder.decode(videoList.get(position).CategoryName));

                    if (settingsDb.getBoolean(videoList.get(position).VideoID, false)) {
                        holder.titleText.setTextColor(-1712131342);
                        holder.dateText.setTextColor(-1737393796);
                        holder.channelName.setTextColor(-1737393796);
                        holder.categoryName.setTextColor(-1737393796);
                    } else {
                        holder.titleText.setTextColor(-855310);
                        holder.dateText.setTextColor(-9340548);
                        holder.channelName.setTextColor(-9340548);
                        holder.categoryName.setTextColor(-9340548);
                    }

                }
            } else if (getItemViewType(position) == 1) {
                holder.progressBar
                        .setIndeterminate(true);
            }
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view =
                        LayoutInflater.from(activity)
                                .inflate(
                                        LayoutRes.item_news_channel_search,
                                        container, false);
            } else {
                view =
                        LayoutInflater.from(activity)
                                .inflate(
                                        LayoutRes.item_news_channel_progress,
                                        container, false);
            }
            view.getLayoutParams().height =
                    DisplayUtil.dpToPx(activity, 48);
            return new ResultViewHolder(view, position, this.type);

        }

        /**
         * Stores the list reference for this type, or null to clear it; it also reloads date from
         * calendar.
         */
        public void setData(ArrayList dataSet) {
            this.date = calendar.getTime();
            if (this.type == 0) {
                if (dataSet == null) {
                    this.newsList = null;
                } else {
                    this.newsList = dataSet;
                }
            } else if (this.type == 1) {
                if (dataSet == null) {
                    this.videoList = null;
                } else {
                    this.videoList = dataSet;
                }
            }
        }

        @Override
        public int getItemCount() {
            if (this.type == 0) {
                if (newsList == null) {
                    return 0;
                }
                if (newsHasMore) {
                    return newsList.size() + 1;
                } else {
                    return newsList.size();
                }
            }
            if (this.type == 1) {
                if (videoList == null) {
                    return 0;
                }
                if (videoHasMore) {
                    return videoList.size() + 1;
                } else {
                    return videoList.size();
                }
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (this.type == 0) {
                if (newsHasMore && position == getItemCount() - 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
            if (this.type == 1) {
                if (videoHasMore && position == getItemCount() - 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * Shows either the saved records or the hot keywords as plain rows; every row uses view type
     * 0.
     */
    private class SearchSuggestionAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private String[] keywords;

        public SearchSuggestionAdapter() {
        }

        public String[] getKeywords() {
            return keywords;
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int i) {
            if (this.getItemViewType(i) == 0) {

                holder.itemView.setBackgroundColor(-15789032);
                // Both records and hot keywords are URL-decoded for display; a tapped record is
                // used as stored, while a tapped hot keyword is decoded.
                holder.titleText.setText(URLDecoder.decode(keywords[i]));
                holder.itemView.getLayoutParams().height =
                        DisplayUtil.dpToPx(activity,
                                48);
            }
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup container, int position) {
            View itemView =
                    LayoutInflater.from(activity)
                            .inflate(
                                    LayoutRes.item_news_channel_search,
                                    container, false);
            itemView.getLayoutParams().height =
                    DisplayUtil.dpToPx(activity, 48);
            return new ResultViewHolder(itemView, position, 2);
        }

        /**
         * Copies the array, so the shown keywords change only through this method.
         */
        public void setKeywords(String[] data) {
            if (data == null) {
                this.keywords = null;
            } else {
                this.keywords = new String[data.length];
                System.arraycopy(data, 0, this.keywords, 0, data.length);
            }
        }

        @Override
        public int getItemCount() {
            return this.keywords == null ? 0 : this.keywords.length;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * One holder class serves result rows, suggestion rows and progress footers; the constructor
     * chooses which child views exist.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View line1;
        public View line2;
        public TextView channelName;
        public TextView categoryName;
        public ProgressBar progressBar;
        private TextView titleText, dateText;
        private LinearLayout topLayout;

        /**
         * holderType 0 binds the row layout and anything else only the progress bar; itemType 0 is
         * news, 1 is video, and 2 is a suggestion.
         */
        public ResultViewHolder(View itemView, int holderType, int itemType) {
            super(itemView);

            if (holderType == 0) {
                this.titleText =
                        itemView.findViewById(
                                ViewIds.text);
                itemView.setBackgroundColor(-15789032);
                this.titleText.setTextColor(-855310);
                this.titleText.setTextSize(
                        0, DisplayUtil.dpToPx(
                                activity,
                                14));
                this.topLayout = itemView.findViewById(
                        ViewIds.top_layout);
                this.dateText =
                        itemView.findViewById(
                                ViewIds.date);
                this.dateText.setTextColor(-9340548);
                this.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtil.dpToPx(activity, 12));
                this.line1 = itemView.findViewById(
                        ViewIds.line1);
                this.channelName = itemView.findViewById(
                        ViewIds.channel_name);
                this.channelName.setTextColor(-9340548);
                this.channelName.setTextSize(
                        0, DisplayUtil.dpToPx(
                                activity, 12));
                this.line2 =
                        itemView.findViewById(ViewIds.line2);
                this.categoryName =
                        itemView.findViewById(
                                ViewIds.category_name);
                this.categoryName.setTextColor(-9340548);
                this.categoryName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtil.dpToPx(activity, 12));
                // itemType = 2的時候是Suggestion(搜尋前的推薦熱門關鍵字)，這時候就不顯示Item上面的日期板塊
                if (itemType == 2) {
                    this.topLayout.setVisibility(View.GONE);
                    this.dateText.setVisibility(View.GONE);
                    this.line1.setVisibility(View.GONE);
                    this.channelName.setVisibility(View.GONE);
                    this.line2.setVisibility(View.GONE);
                    this.categoryName.setVisibility(View.GONE);
                } else if (itemType == 0) {
                    this.line2.setVisibility(View.GONE);
                    this.categoryName
                            .setVisibility(View.GONE);
                }
                // Only data rows respond to taps; a footer has no listener.
                itemView.setOnClickListener(this);
            } else {
                this.progressBar =
                        itemView.findViewById(
                                ViewIds.progress);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            if (NewsChannelSearchFragment.this.keyword == null ||
                    NewsChannelSearchFragment.this.keyword.length() == 0) {
                // Saved records are used as stored, while hot keywords are URL-decoded first,
                // matching how they appear in the list.
                if (NewsChannelSearchFragment.this.searchType == 0) {
                    NewsChannelSearchFragment.this.keyword =
                            suggestionAdapter.getKeywords()[position];
                } else {
                    NewsChannelSearchFragment.this.keyword =
                            URLDecoder.decode(suggestionAdapter.getKeywords()[position]);
                }
                // Setting the field text fires onQueryTextChange with the same keyword, which
                // switches the screen to results before the two loads start.
                searchText.setText(NewsChannelSearchFragment.this.keyword);
                saveSearchRecord(NewsChannelSearchFragment.this.keyword);
                loadNewsList(false);
                loadVideoList(false);
            } else {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    Bundle data = new Bundle();
                    Bundle config = new Bundle();
                    data.putString("FunctionType", "EventManager");
                    data.putString("FunctionEvent", "NewsChannelDetail");

                    // The selected tab, not the holder's list, decides which adapter the tapped
                    // position indexes into.
                    ArrayList<GetNewsData> newArrayList = newsAdapter.getData();
                    // The first attached child and its top minus the list's top padding form the
                    // index and offset that onCreateView passes to scrollToPositionWithOffset on
                    // return; both lists are saved so either tab reopens where it was.
                    View primaryView = newsListView.getChildAt(0);
                    savedNewsIndex = newsListView.getChildAdapterPosition(primaryView);
                    savedNewsOffset = primaryView == null ? 0 : primaryView.getTop() - newsListView.getLayoutManager()
                            .getPaddingTop();

                    View primaryView1 = videoListView.getChildAt(0);
                    savedVideoIndex = videoListView.getChildAdapterPosition(primaryView1);
                    savedVideoOffset = primaryView1 == null ? 0 : primaryView1.getTop() - videoListView.getLayoutManager()
                            .getPaddingTop();

                    // 更新已讀
                    settingsDb.putBoolean(newArrayList.get(position).NewsID, true);
                    // The whole list and the tapped position go to the detail event, so the detail
                    // screen gets every loaded item, not just the tapped one.
                    config.putParcelableArrayList("NewsData", newArrayList);
                    config.putInt("NewsPosition", position);
                    data.putBundle("Config", config);
                    functionHost.doFunctionEvent(data);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    Bundle data = new Bundle();
                    Bundle config = new Bundle();
                    data.putString("FunctionType", "EventManager");
                    data.putString("FunctionEvent", "VideoChannelDetail");

                    ArrayList<GetVideoData> newArrayList = videoAdapter.getData();
                    // Both scroll positions are saved in the video branch as well, since either
                    // list may need restoring.
                    View primaryView = newsListView.getChildAt(0);
                    savedNewsIndex = newsListView.getChildAdapterPosition(primaryView);
                    savedNewsOffset = primaryView == null ? 0 : primaryView.getTop() - newsListView.getLayoutManager()
                            .getPaddingTop();

                    View primaryView1 = videoListView.getChildAt(0);
                    savedVideoIndex = videoListView.getChildAdapterPosition(primaryView1);
                    savedVideoOffset = primaryView1 == null ? 0 : primaryView1.getTop() - videoListView.getLayoutManager()
                            .getPaddingTop();

                    // 更新已讀
                    settingsDb.putBoolean(newArrayList.get(position).VideoID, true);
                    config.putParcelableArrayList("VideoData", newArrayList);
                    config.putInt("VideoPosition", position);
                    data.putBundle("Config", config);
                    functionHost.doFunctionEvent(data);
                }
            }
        }
    }

    /**
     * Serves the two prebuilt RecyclerViews as pages; the number of pages comes from the titles
     * array.
     */
    private class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private String[] titles;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsResultAdapter adapter;
            RecyclerView listView = position == 1 ? videoListView : newsListView;
            listView.setBackgroundColor(-15657962);
            if (position == 0) {
                if (newsAdapter == null) {
                    newsAdapter = new NewsResultAdapter(0);
                }
                adapter = newsAdapter;
            } else {
                if (position == 1) {
                    if (videoAdapter == null) {
                        videoAdapter = new NewsResultAdapter(1);
                    }
                    adapter = videoAdapter;
                } else {
                    adapter = newsAdapter;
                }
            }
            listView.setAdapter(adapter);
            // The same RecyclerView is added every time its page is instantiated, so destroyItem
            // must remove it first, because a view with a parent cannot be added again.
            container.addView(listView);
            listView.setTag("position" + position);
            return listView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setTitles(String[] newsTitles) {
            if (newsTitles == null) {
                this.titles = null;
            } else {
                this.titles = new String[newsTitles.length];
                System.arraycopy(newsTitles, 0, this.titles, 0, newsTitles.length);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 1 ? "影音新聞" : "文字新聞";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.titles == null ? 0 : this.titles.length;
        }

    }
}
