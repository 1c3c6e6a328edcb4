/*
 * Shows one news channel as swipeable category tabs, where each page is a RecyclerView list that
 * loadNews fills from a server request. Responses are parsed with Gson in the request callback and
 * handed to messageHandler, which finds the target list by its "position"+index tag and updates
 * it. Per category key, newsStore keeps the newest NewsID seen ("LastNewsTop_") and the previous
 * one ("LastNewsLine_"), and NewsItemDecoration draws its "上次更新到這裡" line above the row with that
 * second ID. onDestroyView captures the visible page's scroll position and data,
 * onSaveInstanceState persists them, and instantiateItem restores them into the matching page.
 * Tapping an item opens the detail function with request code 10000, and onActivityResult then
 * bumps that item's view count in the saved data.
 */
package com.drateto.function.news;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.request.news.NewsListRequest;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.news.Categories;
import com.drateto.variable.object.news.Channels;
import com.drateto.variable.object.news.GetNewsData;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsChannelFragment2 extends BaseFragment2 {
    private View contentView, actionBarView;
    private Channels channel;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private NewsCategoryPagerAdapter categoryAdapter;
    private Guideline horizontalGuideline;
    /**
     * Index of the selected category page. onPageSelected updates it, it is saved under
     * "ViewPagerPos", and it picks both the page restored in onCreateView and the page that
     * receives savedNewsData.
     */
    private int viewPagerPosition;
    /**
     * Set when an item other than index 0 is tapped; the next onPageSelected consumes it once,
     * skipping the behaviour log and the reload, then clears it.
     */
    private boolean isReturningFromDetail;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Snapshot of the visible page taken in onDestroyView: first visible adapter position, its
     * pixel offset, and the list itself; instantiateItem replays it only for the page at
     * viewPagerPosition.
     */
    private int savedPosition = 0;
    private int savedOffset = 0;
    private ArrayList<GetNewsData> savedNewsData;
    /**
     * True on a fresh creation; onViewCreated loads only while it is true, and the first full
     * refresh clears it instead of showing the new-item count banner.
     */
    private boolean isFirstLoad;
    /**
     * Created in onCreateView under the name "NewChannel", so loadNews and instantiateItem must
     * not run before it; also holds read marks from markRead.
     */
    private PreferenceStore newsStore;

    /**
     * One decoration per "ChannelID_CategoryID" key, reused when a page is re-instantiated so
     * loadNews can change the line drawn on a live list.
     */
    private Hashtable<String, NewsItemDecoration> itemDecorations;
    private TextView additionNewsCountView;

    /**
     * All UI work from request callbacks goes through this handler by what code; arg1 is the page
     * index for codes 1 and 3 and the new-item count for 5. It is bound to the Looper of the
     * thread that constructs the fragment.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 更新新聞列表的ui
                case 1:
                    // A page that is not currently instantiated is not found, and the fresh list
                    // for it is then dropped rather than queued.
                    RecyclerView view = viewPager.findViewWithTag("position" + msg.arg1);

                    if (view != null) {
                        ((NewsListAdapter)view.getAdapter()).setNewsList((ArrayList<GetNewsData>) msg.obj);

                        view.getAdapter().notifyDataSetChanged();
                    }

                    return true;
                // 完成網路訪問
                case 2:
                    if(swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    return true;
                // 新增更多新聞
                case 3:
                    RecyclerView recyclerView = viewPager.findViewWithTag("position" + msg.arg1);

                    if(recyclerView != null) {
                        ArrayList<GetNewsData> moreList = (ArrayList<GetNewsData>)msg.obj;

                        // A batch under 10 items is taken as the end of the feed: 7 items turns
                        // load-more off, 10 keeps it on. The adapter is notified before
                        // finishLoading so the appended rows are in place when loading ends.
                        if(moreList.size() < 10) {
                            ((NewsListAdapter)(recyclerView.getAdapter())).setHasMore(false);
                        } else {
                            ((NewsListAdapter)(recyclerView.getAdapter())).setHasMore(true);
                        }

                        ((NewsListAdapter)(recyclerView.getAdapter())).appendNews(moreList);
                        ((NewsListAdapter)(recyclerView.getAdapter())).refreshTimestamp();

                        recyclerView.getAdapter().notifyDataSetChanged();

                        ((NewsListAdapter)(recyclerView.getAdapter())).finishLoading();

                    }

                    return true;
                // 對話框
                case 4:
                    DialogFactory.createMessageDialog(activity, (String)msg.obj).show();
                    return true;
                // 顯示新增新聞則數
                case 5:
                    if(additionNewsCountView != null) {
                        // For example arg1 3 gives "有3則新報導"; the banner hides itself through code
                        // 6.
                        additionNewsCountView.setText("有" + msg.arg1 + "則新報導");
                        additionNewsCountView.setVisibility(View.VISIBLE);
                        Message newMsg = Message.obtain(messageHandler, 6);

                        // Each code 5 removes any pending hide and schedules its own hide after
                        // 3000 ms.
                        messageHandler.removeMessages(6);
                        messageHandler.sendMessageDelayed(newMsg, 3000);
                    }

                    return true;
                // 隱藏新增新聞則數
                case 6:
                    if(additionNewsCountView != null) {
                        additionNewsCountView.setVisibility(View.GONE);
                    }

                    return true;
            }
            return false;
        }
    });

    private int lastRequestId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10000 is the request code passed to doFunctionEvent by the item tap listener.
        if(requestCode == 10000) {
            if(savedNewsData != null && data != null && data.hasExtra("NewsID")) {
                String newsID = data.getStringExtra("NewsID");

                // Only the saved snapshot is changed, at the first item with a matching NewsID;
                // ShowStr is treated as a decimal count, so "41" becomes "42", and a non-numeric
                // value stays as it was.
                for(int i = 0; i < savedNewsData.size(); i++) {
                    GetNewsData news = savedNewsData.get(i);

                    if(news.NewsID.equals(newsID)) {
                        try {
                            int count = Integer.parseInt(news.ViewState.ShowStr) + 1;
                            news.ViewState.ShowStr = String.valueOf(count);
                        } catch (NumberFormatException e) {
                            // 點閱數無法解析時不更新
                        }

                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemDecorations = new Hashtable<String, NewsItemDecoration>();

        if(savedInstanceState == null) {
            isFirstLoad = true;
        } else {
            // Reads back exactly the keys written in onSaveInstanceState; a missing key yields
            // false, 0 or null.
            isFirstLoad = savedInstanceState.getBoolean("IsFirst");
            isReturningFromDetail = savedInstanceState.getBoolean("IsBack");
            savedPosition = savedInstanceState.getInt("LastPos");
            savedOffset = savedInstanceState.getInt("LastOffset");
            viewPagerPosition = savedInstanceState.getInt("ViewPagerPos");
            savedNewsData = savedInstanceState.getParcelableArrayList("LastData");
        }
    }

    /**
     * isMore false refreshes the current page and updates the update-line bookkeeping; true asks
     * for items after the last shown NewsID and appends them. The page is always viewPager's
     * current item at call time.
     */
    private void loadNews(boolean isMore) {
        String overridePreId = null;

        // 取得目前pager 頁面顯示位置
        int position = viewPager.getCurrentItem();

        // 更新DataBase所需的key
        String categoryKey = channel.ChannelID + "_" + channel.Categories_2[position].CategoryID;

        // 透過 tag 找到向用的畫面
        RecyclerView view = viewPager.findViewWithTag("position" + position);

        ArrayList<GetNewsData> newsList = null;

        // 當有資料時
        if(view != null && view.getAdapter() != null) {

            // 取出畫面中的資料集合
            newsList = ((NewsListAdapter)view.getAdapter()).getNewsList();

            // 當是載入更多
            if(isMore) {
                // 取得最後一則新聞ID
                if(newsList != null && !newsList.isEmpty()) {
                    overridePreId = newsList.get(newsList.size() - 1).NewsID;
                }
            }
        }

        // Captured at request time so the empty-result branch can record the top item that was on
        // screen when the request was sent.
        final ArrayList<GetNewsData> currentNewsList = newsList;

        // 建構新聞列表 request
        NewsListRequest req = new NewsListRequest(activity);

        // 丟出目前所選類別的電文解析資料
        req.request("GetCateNewsList::" + channel.Categories_2[position].CategoryID, overridePreId, new TelegramCallback() {

            // position and isMore are captured from the call, so results go to the page that was
            // requested even if the user has since swiped.
            @Override
            public void callback(Response res) {
                // 忽略較舊 request 的 response
                if(res.requestId < lastRequestId)
                    return;

                // 存下最後此次的id
                lastRequestId = res.requestId;
                if ((res.status == 0) && (res.errorCode == 0)) {
                    Gson gson = new Gson();

                    try {
                        // 取得電文
                        JSONObject jsonResponse = new JSONObject(res.text);
                        // 取得root內的item陣列資料電文
                        JSONArray jsonArray = jsonResponse.optJSONObject("root").getJSONArray("item");

                        // 初始化最新的新聞陣列
                        ArrayList<GetNewsData> newList = new ArrayList<GetNewsData>();

                        // json 解析並設置新聞list
                        for(int i = 0; i < jsonArray.length(); i++) {
                            newList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), GetNewsData.class));
                        }

                        // 如果是載入更多
                        if(isMore) {
                            Message msg = new Message();
                            msg.arg1 = position;
                            msg.obj = newList;
                            msg.what = 3;

                            messageHandler.sendMessage(msg);
                        } else { // 報導列表
                            // 最新新聞新顯示再第幾則
                            int beforeCount = 0;

                            // 如果當次筆數沒有新聞表
                            if(newList.isEmpty()) { // 無更多
                                // 畫面上已有新聞時
                                if(currentNewsList != null && !currentNewsList.isEmpty()) {
                                    // 以畫面中第一則新聞作為最新頂點存入 database
                                    newsStore.putString("LastNewsTop_" + categoryKey, currentNewsList.get(0).NewsID);
                                }

                                // 移除報導線的 id
                                newsStore.remove("LastNewsLine_" + categoryKey);

                                // itemDecorations 的key值和所需更新ui的key值相同 => update 新聞 ui
                                // item物件以(Item－>title)為依據
                                if(itemDecorations.containsKey(categoryKey)) {
                                    // 清除報導線
                                    itemDecorations.get(categoryKey).setLastNewsLine(null);
                                }

                                ToastUtil.showToast(activity, "無更多新聞");
                            } else { //解析到尚有報導
                                // 如果database 中存有最後瀏覽的第一則報導id
                                if(newsStore.contains("LastNewsTop_" + categoryKey)) {
                                    // 暫存最後瀏覽的第一則報導
                                    String _lastNewsTop = newsStore.getString("LastNewsTop_" + categoryKey, null);

                                    // 找出最後一次新增的報導則數
                                    if (_lastNewsTop != null) {
                                        for (int i = 0; i < newList.size(); i++) {
                                            // 找到上次初次瀏覽最新報導的陣列index
                                            if (_lastNewsTop.equals(newList.get(i).NewsID)) {
                                                break;
                                            }

                                            // 找出最後一次新增的報導則數 (在沒有進入到迴圈最後就break掉)
                                            beforeCount++;
                                        }
                                    }

                                    // 將電文最新報導往後 up 順位 並更新top
                                    newsStore.putString("LastNewsLine_" + categoryKey, newsStore.getString("LastNewsTop_" + categoryKey, null));
                                    newsStore.putString("LastNewsTop_" + categoryKey, newList
                                            .get(0).NewsID);

                                    //itemDecorations 的key值和所需更新ui的key值相同 => update 新聞 ui
                                    if(itemDecorations.containsKey(categoryKey)) {
                                        itemDecorations.get(categoryKey).setLastNewsLine(newsStore.getString("LastNewsLine_" + categoryKey, null));
                                    }
                                } else {
                                    // 如果database 沒有存有最後瀏覽的第一則報導id
                                    newsStore.putString("LastNewsTop_" + categoryKey,newList.get(0).NewsID);
                                }
                            }

                            // 非第一次載入時顯示新報導則數
                            if(!isFirstLoad) {
                                // 更新最新數目ui
                                Message msg = Message.obtain(messageHandler, 5);
                                // Sent on every later refresh, so a refresh with nothing new shows
                                // a count of 0.
                                msg.arg1 = beforeCount;
                                messageHandler.sendMessage(msg);
                            } else {
                                isFirstLoad = false;
                            }

                            // 更新ui
                            Message msg = new Message();
                            msg.arg1 = position;
                            msg.obj = newList;
                            msg.what = 1;
                            // Code 1 replaces the page's list rather than appending.
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, res.message);
                }
                // Stops the pull-to-refresh spinner after success, server error or a JSON failure
                // alike.
                messageHandler.sendEmptyMessage(2);
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                // A timeout also stops the spinner, since no callback follows.
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useCustomActionBar = true;
        super.onCreateView(inflater, container, savedInstanceState);

        // Store and channel are set up here, before the pager adapter is attached, because
        // instantiateItem reads both.
        newsStore = new PreferenceStore(activity);
        newsStore.setName("NewChannel");
        // Categories_2 from this parcel drives the tabs, the pages and every category key.
        channel = (Channels) FragmentArgs.getParcelable("Channel");

        //設置設計 actionBar view
        actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

        //修改actionbar 顏色
        StockDetailHelper.setActionbarColor(actionBarView);

        // 取的左側返回按鈕
        DratetoActionBarButton backButton = actionBarView.findViewById(ViewIds.actionbar_left);
        backButton.setText(LanguageProperties.getProperty("BACK", "返回"));

        IVariableFunction variableFunction = (IVariableFunction)activity;

        //透過IVariableFunction 位視窗添加返回鍵功能
        variableFunction.setActionbarBack(backButton);

        // 按鈕監聽事件處理
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取得該 fragment’s activity 的FragmetnManager
                FragmentManager manager = getFragmentManager();

                manager.popBackStack();
            }
        });

        // 設置標題文字
        DratetoTextView title = actionBarView.findViewById(ViewIds.actionbar_title);

        // 塞入新聞標題
        title.setGravity(Gravity.CENTER);
        title.setTextSize(DisplayUtil.dpToPx(activity, 18));
        // Channel and category names arrive URL-encoded and are decoded for display.
        title.setText(URLDecoder.decode(channel.Name));

        // 添加actionbar設計view
        getSupportActionBar().setCustomView(actionBarView);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().show();

        // 設置內容view
        contentView = inflater.inflate(LayoutRes.fragment_news_channel_sub_category, container, false);
        tabLayout = contentView.findViewById(ViewIds.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        horizontalGuideline = contentView.findViewById(ViewIds.guideline_horizontal1);
        viewPager = contentView.findViewById(ViewIds.viewpager);
        swipeRefreshLayout = contentView.findViewById(ViewIds.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // 有一個以上的分類時
        if(channel.Categories_2.length > 1) {
            // With several categories the horizontal guideline sits at 10% of the layout; with one
            // category it sits at 0.
            horizontalGuideline.setGuidelinePercent(0.1f);
        } else { //僅有一種categories時
            horizontalGuideline.setGuidelinePercent(0f);
        }

        // The adapter outlives view recreation; its categories are reset from the channel each
        // time.
        if(categoryAdapter == null) {
            categoryAdapter = new NewsCategoryPagerAdapter();
        }

        additionNewsCountView = contentView.findViewById(ViewIds.addition_news_count);
        additionNewsCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
        categoryAdapter.setCategories(channel.Categories_2);
        viewPager.setAdapter(categoryAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Removed again in onDestroyView, so each created view holds exactly one registration.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setCurrentItem(viewPagerPosition, false);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取得目前 viewPager 的頁面位置
        int currentPosition = viewPager.getCurrentItem();

        // 保存位置，偏移，新聞資料，並且在回來到此頁時處理
        RecyclerView view = viewPager.findViewWithTag("position" + currentPosition);

        if(view != null && view.getAdapter() != null) {
            NewsListAdapter adapter = (NewsListAdapter) view.getAdapter();

            // 取得第一個可見的新聞 item view
            View firstChild = view.getChildAt(0);

            // 取出第一則新聞位置和其top
            savedPosition = view.getChildAdapterPosition(firstChild);
            // The layout manager's top padding is subtracted so scrollToPositionWithOffset puts
            // the row back where it was; with no child on screen the offset is 0.
            savedOffset = firstChild != null ? firstChild.getTop() - view.getLayoutManager().getPaddingTop() : 0;
            // Keeps the adapter's own list, so later changes through it, such as the view-count
            // bump, reach this snapshot.
            savedNewsData = adapter.getNewsList();
        }

        // 移除頁面切換監聽
        if(viewPager != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 儲存目前是否為第一次
        outState.putBoolean("IsFirst", isFirstLoad);
        // 儲存是否從新聞內容頁返回
        outState.putBoolean("IsBack", isReturningFromDetail);
        // 儲存列表第一個可見項目的位置與偏移
        outState.putInt("LastPos", savedPosition);
        outState.putInt("LastOffset", savedOffset);
        // 儲存 viewpager 頁面位置
        outState.putInt("ViewPagerPos", viewPagerPosition);
        // 儲存目前u報導列表的資料
        outState.putParcelableArrayList("LastData", savedNewsData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a non-composite host gets the bottom menu and the automatic first load; later
        // recreations show the restored snapshot instead.
        if(!isComposite) {
            // 開啟底部選單
            functionHost.setBottomMenuEnable(true);

            // 第一次進入此頁面時載入報導列表
            if(isFirstLoad) {
                loadNews(false);
            }
        }
    }

    /**
     * 响应列表下拉的监听回调
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadNews(false);
        }
    };

    /**
     * 响应滑动页面的监听处理
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The spinner is stopped because a running refresh belongs to the page just left.
            viewPagerPosition = position;

            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // A normal tab change logs the channel and category and reloads the new page.
            if(!isReturningFromDetail) {
                try {
                    // 配置關鍵字設置
                    JSONObject data = new JSONObject();
                    data.put("channel", channel.Name);
                    data.put("category", categoryAdapter.getPageTitle(position));

                    // 記錄使用者行為
                    BehaviorUtility.getInstance().logEventWithExtra("NEWS_CHANNEL_CHANNEL_LIST_CATEGORY", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadNews(false);
            } else {
                isReturningFromDetail = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds one RecyclerView per category on demand; ViewPager removes pages it no longer keeps,
     * and loadNews and the handler find live ones by tag.
     */
    private class NewsCategoryPagerAdapter extends PagerAdapter {
        private Categories[] categories;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // A null category array gives a pager with no pages.
            return categories == null ? 0 : categories.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 建立頁面的 RecyclerView，並且標記該view.
            final RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setBackgroundColor(0xff111416);

            LinearLayoutManager lm = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(lm);

            // 建立新聞列表 adapter
            final NewsListAdapter adapter = new NewsListAdapter(activity, recyclerView, NewsListAdapter.MODE_NEWS);
            // Only the page at viewPagerPosition gets the saved list and scroll position; other
            // pages start empty until loaded.
            if(viewPagerPosition == position && savedNewsData != null) {
                adapter.setNewsList(savedNewsData);
                lm.scrollToPositionWithOffset(savedPosition, savedOffset);
            }

            adapter.setTapListener(new NewsListAdapter.OnItemTapListener() {
                @Override
                public boolean onItemTap(MotionEvent event, int position) {
                    // Tapping the item at index 0 leaves the flag unset, so the next page
                    // selection still logs and reloads.
                    if(position != 0) {
                        // 返回此頁時略過下一次頁面切換的記錄與載入
                        isReturningFromDetail = true;
                    }

                    Bundle bundle = new Bundle();
                    Bundle configBundle = new Bundle();

                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "NewsChannelDetail");

                    ArrayList<GetNewsData> list = adapter.getNewsList();

                    // The tapped item is marked read in newsStore before the detail function
                    // opens.
                    newsStore.markRead(list.get(position).NewsID, true);

                    // 將新聞資料放入 bundle
                    configBundle.putParcelableArrayList("NewsData",list);
                    configBundle.putInt("NewsPosition", position);
                    bundle.putBundle("Config", configBundle);
                    // The whole list and the tapped index go to the detail function; the result
                    // returns to onActivityResult with code 10000.
                    functionHost.doFunctionEvent(bundle, 10000, NewsChannelFragment2.this);

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }
            });

            // 處理載入更多處理
            adapter.setLoadMoreListener(new NewsListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more goes through loadNews(true), which acts on the pager's current
                    // item.
                    loadNews(true);
                }
            });

            recyclerView.setAdapter(adapter);
            container.addView(recyclerView);
            // 設置recyclerView 的tag
            recyclerView.setTag("position" + position);

            // itemDecoration
            final String categoryKey = channel.ChannelID + "_" + channel.Categories_2[position].CategoryID;
            NewsItemDecoration deco = null;

            // 當有存在此categroyKey時 => 沿用 decoration
            if(itemDecorations.containsKey(categoryKey)) {
                deco = itemDecorations.get(categoryKey);
            } else { // 無則new 一個新的
                deco = new NewsItemDecoration();
                itemDecorations.put(categoryKey, deco);
            }

            // 從 database 取得報導線的新聞 id 並設給 item decoration
            final String _lastNewsLine = newsStore.getString("LastNewsLine_" + categoryKey, null);
            // The update line is re-read from newsStore each time a page is created, so it
            // survives page recycling and restarts.
            deco.setLastNewsLine(_lastNewsLine);
            recyclerView.addItemDecoration(deco);
            return recyclerView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Category names are URL-decoded the same way as the channel title.
            return URLDecoder.decode(categories[position].Name);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * The array is copied so later changes to the caller's array do not change the page count;
         * the elements themselves are shared.
         */
        public void setCategories(Categories[] categories) {
            if(categories == null) {
                this.categories = null;
            } else {
                this.categories = new Categories[categories.length];
                System.arraycopy(categories, 0, this.categories, 0, categories.length);
            }
        }
    }

    // 報導列表的分隔線以及 "上次更新到這裡" 報導線
    private class NewsItemDecoration extends RecyclerView.ItemDecoration {
        // 報導線所在新聞的 id
        private String lastNewsLine;
        // 報導線中心文字資料
        private String updateHintText = "上次更新到這裡";

        // 報導位中心文字的 rectangle
        private Rect textBounds;
        // 透過文字和畫板畫出報導線 & 報導線文字的背景 代號
        private Paint textPaint, linePaint;
        // 報導線中心文字的背景 rectangle
        private RectF bubbleRect;

        /**
         * The hint text is measured once at 10dp into textBounds, which onDrawOver uses to centre
         * the text and size its bubble.
         */
        public NewsItemDecoration() {
            textBounds = new Rect();

            linePaint = new Paint();
            linePaint.setColor(0xff222527);
            linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

            textPaint = new Paint();
            textPaint.setTextSize(DisplayUtil.dpToPx(activity, 10));
            textPaint.setColor(0xffe1e1e1);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.getTextBounds(updateHintText, 0, updateHintText.length(), textBounds);

            bubbleRect = new RectF();
        }

        /**
         *  setup whitespace between each item view
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // ( 0,0,0,1)
            outRect.set(0, 0, 0, DisplayUtil.dpToPx(activity, 1));
        }

        /**
         * draw new line under each item
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);

            // 取得當前recycleView 左div, 右div邊界
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // Dividers start 10dp in from the left padding and fill each row's 1dp inset; the last
            // child gets none.
            final int childCount = parent.getChildCount();

            // (設置畫板顏色)
            linePaint.setColor(0xff222527);

            // 畫出每一則新聞下方的分隔線（最後一則除外）
            for(int i = 0; i < childCount - 1; i++) {
                // 取得parent view 中第i 個view
                final View child = parent.getChildAt(i);
                // 取得LayoutParams
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // 取得報導列表下方（有margin 加上margin）
                final int top = child.getBottom() + params.bottomMargin;
                // 取得分隔線底部位置
                final int bottom = top + DisplayUtil.dpToPx(activity, 1);

                // 畫出報導列表下方格線
                canvas.drawRect(left + DisplayUtil.dpToPx(activity, 10), top, right, bottom, linePaint);
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(canvas, parent, state);

            // 取得當前recycleView 左div, 右div邊界
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // linePaint is shared with onDraw, which sets it to grey, so this pass must reset it
            // to blue before drawing.
            final int childCount = parent.getChildCount();

            // 設置畫板顏色
            linePaint.setColor(0xff0c8bcf);

            // (1)取得子視圖數目(有幾個新聞)
            for(int i = 0; i < childCount; i++) {
                String lastNewsId = null;
                final View child = parent.getChildAt(i);
                final View grandChild = parent.getChildAt(i);

                // The row's title view tag is cast to String and compared with lastNewsLine as the
                // row's NewsID.
                if(grandChild.findViewById(ViewIds.title) != null) {
                    // 從標題的 tag 取出該則新聞的 news id
                    lastNewsId = (String)parent.getChildAt(i).findViewById(ViewIds.title).getTag();
                }

                // 位置 0 不畫報導線
                if(parent.getChildAdapterPosition(child) == 0) {
                    continue;
                }

                // 當無報導線資料很快結束此處理報導線
                if(lastNewsLine == null || lastNewsId == null) {
                    continue;
                }

               //拿上次更新到這來的 id 和 此畫面的報導id 比對，若相同則畫線
                if(!lastNewsLine.equals(lastNewsId)) {
                    continue;
                }

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

                // The line is drawn at the matched row's top edge, between it and the newer items
                // above.
                final int top = child.getTop();
                final int bottom = top + DisplayUtil.dpToPx(activity, 1);

                // 畫出報導線條
                canvas.drawRect(left, top, right, bottom, linePaint);
                // 計算 "上次更新到這裡" 文字起始 X 座標
                final int textCenter = (left + right) / 2 - textBounds.width() / 2;
                // 計算 "上次更新到這裡" 文字基線 Y 座標
                final int yPosition = top + textBounds.height() / 2;

                // The bubble extends 10dp past the text on each side and spans from 2dp above the
                // text to 4dp below the baseline. Example: width 1080, left 0, text 60 by 12 gives
                // a text start x of 510 and a baseline at top+6.
                bubbleRect.set(textCenter - DisplayUtil.dpToPx(activity, 10),
                        yPosition - textBounds.height() - DisplayUtil.dpToPx(activity, 2),
                        textCenter + textBounds.width() + DisplayUtil.dpToPx(activity, 10),
                        yPosition + DisplayUtil.dpToPx(activity, 4));

                // 畫出 '上次更新到這裡' 中的背景成圓角矩形。
                canvas.drawRoundRect(bubbleRect, DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 10), linePaint);

                // 畫出 上次更新到這裡 string
                canvas.drawText(updateHintText, textCenter, yPosition, textPaint);
            }
        }

        /**
         * Null removes the line for this category; a non-null ID shows the line above the row
         * whose title tag matches.
         */
        public void setLastNewsLine(String lastNewsLine) {
            this.lastNewsLine = lastNewsLine;
        }
    }
}
