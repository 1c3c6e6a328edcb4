/*
 * Shows news for a stock or for a whole news section in one of two layouts, chosen by isComposite.
 * The composite layout is a single list for currentStock, with font zoom, previous/next stock
 * buttons and a not-supported panel. The full layout has three tabs: text categories and video
 * channels, each in its own ViewPager page, and a grid of media channels. Network callbacks parse
 * JSON into lists and post Message codes to uiHandler, which updates the adapters. requestInitData
 * must fill initData before text or video loadNews can run. Scroll snapshots and per-page
 * last-read markers kept in newsPrefs carry state across view recreation.
 */
package com.drateto.function.news;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.parser.RDXParser;
import com.drateto.request.news.NewsInitRequest;
import com.drateto.request.news.NewsListRequest;
import com.drateto.request.news.NewsPostEventRequest;
import com.drateto.request.news.NewsVideoListRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.news.ChannelTableItem;
import com.drateto.variable.object.news.Channels;
import com.drateto.variable.object.news.Declarations;
import com.drateto.variable.object.news.GetInitData;
import com.drateto.variable.object.news.GetNewsData;
import com.drateto.variable.object.news.GetVideoData;
import com.drateto.variable.object.news.MtkCates;
import com.drateto.variable.object.news.VideoChannel;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DialogFactory;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the lifecycle overrides, the class receives window-layout events through onObserverEvent
 * once onCreateView has registered it in show mode 2. Every network result reaches the views
 * through uiHandler rather than inside the callback.
 */
public class NewsChannelFragment extends BaseFragment2 implements ObserverCallback {
    /**
     * Highest response requestId accepted so far, shared by the composite, text and video list
     * callbacks. A callback whose requestId is lower returns at once, so a slow older request
     * cannot overwrite a list already filled by a newer one.
     */
    private int lastRequestSeq;
    /**
     * Stays null until initCallback parses a successful init response. While it is null, text and
     * video loadNews return without requesting, the expand popup and info dialog do nothing, and
     * handler case 0 gives the adapters a null array, which shows zero pages.
     */
    private GetInitData initData;
    /**
     * Preference section "NewChannel". It holds read flags keyed by the news or video id itself,
     * the LastNewsTop_/LastNewsLine_ and LastVideoTop_/LastVideoLine_ markers per category or
     * channel, "<ChannelId>_version" icon stamps and the video tab click count. It is created in
     * onCreateView, so anything that writes to it must run after that point.
     */
    private PreferenceStore newsPrefs;
    /**
     * Channel icons keyed by ChannelID. ChannelGridAdapter, ChannelIconLoader and the video page
     * adapters all share it, and onDestroyView empties it.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private View actionBarView, searchButton, editButton;
    private View rootView, dataRootView;

    private ViewPager viewPager;
    private RecyclerView compositeList, channelGrid;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextPagerAdapter textPagerAdapter;
    private VideoPagerAdapter videoPagerAdapter;
    private ChannelGridAdapter channelAdapter;
    private NewsListAdapter compositeAdapter;

    private TextView mtkTab, videoTab, channelTab;
    private ImageView newTagIcon;
    private AlertDialog infoDialog;

    private FrameLayout adViewRoot;
    private AdView adView;
    private TextView titleView, additionCountText;
    private RelativeLayout notSupportLayout;
    private ImageView expandIcon, fontPlusButton, fontMinusButton;
    private TabLayout tabLayout;
    private PopupWindow textChannelPopup, videoChannelPopup;

    /**
     * Adapter position of the first visible row and that row's top minus the list's top padding.
     * They are captured before the list is left and passed to scrollToPositionWithOffset when a
     * list is rebuilt. loadNews resets both to 0 so that a fresh result starts at the top.
     */
    private int lastPosition, lastOffset;
    /**
     * 0 is the text tab, 1 the video tab and 2 the channel grid. These match the Integer tags set
     * on the three tab views in onCreateView. uiHandler, loadNews, onDestroyView and the expand
     * popup all branch on it.
     */
    private int currentTab = 0;
    /**
     * fontSizeLevel changes in steps of 2 and is clamped to zoomMin..zoomMax, which come from
     * properties with defaults -5 and 5. Starting from 0, pressing plus gives 2, then 4, then 6,
     * which is clamped to 5. The level is stored as a string under NEWS_CHANNEL_FONT_SIZE.
     */
    private int fontSizeLevel = 0, zoomMax = 0, zoomMin = 0;
    /**
     * Set when the edit-subscribe screen returns. onViewCreated consumes it by dropping initData
     * and fetching it again.
     */
    private boolean needsReload = false;
    private boolean popupShowing;

    private ArrayList<STKItem> stockList;
    /**
     * True when the composite stock offers stock news. It starts from the "isSupport" argument,
     * defaulting to true, and setSTKItem recomputes it on each stock change. When it is false the
     * composite list is hidden and the not-supported panel is shown.
     */
    boolean isSupported;
    /**
     * Read from app preferences in show mode 2 and replaced by AFTER_STATUS on each WINDOW_CHANGE
     * event. The value 2 collapses the title guideline to 0 and is the only state in which
     * sendFrameChange notifies.
     */
    private int windowStatus;
    private TextView compositeTitle;
    private Guideline titleGuideline;
    /**
     * Snapshot of the list that was on screen. The text snapshot also survives process recreation
     * through onSaveInstanceState. Page adapters restore it on the remembered page,
     * onActivityResult bumps view counts in it, and handler case 0 skips loadNews while a snapshot
     * exists.
     */
    private ArrayList<GetNewsData> lastNewsData;
    private ArrayList<GetVideoData> lastVideoData;
    /**
     * True until the first non-more text or video result arrives, so that first result shows no
     * "new items" banner. In composite show mode 0 it also gates the one-time load in
     * onViewCreated.
     */
    private boolean isFirstLoad;
    private STKItem currentStock;
    private int stockIndex;
    /**
     * Comma-joined portfolio stock ids built by requestInitData. They are sent with the init
     * request and substituted for {{sfchoice_stkids}} in GetStockNewsList commands.
     */
    private String stockIds;

    /**
     * The text and video tabs share one ViewPager, so each keeps its own page index. Switching
     * tabs can then restore the page and tab-strip position of the tab being shown.
     */
    private int videoPageIndex, textPageIndex;

    /**
     * Parsed from the bundled NewsChannel/table.txt asset. Here it is only used to copy bundled
     * icons into app storage.
     */
    private ArrayList<ChannelTableItem> channelTable;
    /**
     * One decoration per category id or video channel id. loadNews can then move the last-read
     * marker of a page that the pager adapter built earlier, and a page that is instantiated again
     * reuses the same decoration instance.
     */
    private Hashtable<String, LastReadLineDecoration> lastReadDecorations;

    /**
     * Tap handling for the composite list. A tap records the scroll position and list for later
     * restoration, marks the item read and opens the detail screen with the whole list and the
     * tapped index.
     */
    private NewsListAdapter.OnItemTapListener gestureListener = new NewsListAdapter.OnItemTapListener() {
        @Override
        public boolean onItemTap(MotionEvent event, int position) {
            // In show mode 2 the tap first asks for the frame change; sendFrameChange only
            // notifies while windowStatus is 2.
            if (CommonInfo.showMode == 2 && isComposite) {
                sendFrameChange();
            }

            //EventManager:Function="NewsChannelDetail"
            Bundle data = new Bundle();
            Bundle config = new Bundle();
            data.putString("FunctionType", "EventManager");
            data.putString("FunctionEvent", "NewsChannelDetail");
            ArrayList<GetNewsData> newsList = compositeAdapter.getNewsList();
            View child = compositeList.getChildAt(0);
            lastPosition = compositeList.getChildAdapterPosition(child);
            // The offset is measured from the list's padding edge. For example, a first child at
            // top 30 with padding 8 gives 22, which is the value scrollToPositionWithOffset needs
            // to put the row back in the same place.
            lastOffset = child == null ? 0 : child.getTop() - compositeList.getLayoutManager().getPaddingTop();
            lastNewsData = ((NewsListAdapter) compositeList.getAdapter()).getNewsList();

            // The boolean is stored under the news id itself, marking the item as read in
            // newsPrefs.
            newsPrefs.putBoolean(newsList.get(position).NewsID, true);
            if (CommonInfo.showMode != 0)
                config.putBoolean("Composite", true);
            config.putParcelableArrayList("NewsData", newsList);
            config.putInt("NewsPosition", position);
            data.putBundle("Config", config);

            // In show mode 0 the detail opens with request code 10000, handled in
            // onActivityResult. For the composite layout it is aimed at the fragment three parents
            // up, and the stock-detail scroll observers are told. In other show modes the detail
            // is placed in this fragment's own root_data container, which is made visible first;
            // request code 100 or a stock change hides it again.
            if (CommonInfo.showMode == 0) {
                if (isComposite) {
                    progressHelper.doFunctionEvent(data, 10000, getParentFragment().getParentFragment().getParentFragment());
                    AppConfig.ObserverRegistry.notifyObservers(
                            EnumSet.ObserverType.NEWSTOCKDETAIL_SCROLLY_NOTIFY, null, null
                    );
                } else {
                    progressHelper.doFunctionEvent(data, 10000, getParentFragment());
                }
            } else {
                dataRootView.setVisibility(View.VISIBLE);
                progressHelper.doFunctionEvent(data, getChildFragmentManager(), ViewIds.root_data);
            }

            // Returning true consumes the tap, unlike the text and video page listeners, which
            // return false.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Double taps are handled only for a composite list in show mode 2. Returning false
            // leaves other cases unconsumed. A missing FRAME argument still returns true without
            // notifying.
            if (!isComposite || CommonInfo.showMode != 2) {
                return false;
            }

            String frame = fragmentArgs.getString("FRAME");
            if (frame == null)
                return true;
            Bundle data = new Bundle();
            data.putString("FRAME", frame);
            AppConfig.ObserverRegistry.notifyObservers(
                    EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, data, null
            );

            return true;
        }
    };
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer 0, 1 or 2 set on each tab view. switchTab(true) restyles the
            // tabs and also requests fresh data.
            currentTab = (int) v.getTag();
            switchTab(true);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh always performs a non-more load of the current stock or page. The
            // spinner is stopped later by handler message 2 from the callback.
            loadNews(false);
        }
    };

    private final TelegramCallback initCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            // Only a response with both status and errorCode 0 replaces initData. A failed
            // response leaves the previous value and posts nothing.
            if (response.status == 0 && response.errorCode == 0) {
                Gson gson = new Gson();
                initData = RDXParser.parseNewsInitData(response.text);

                // The composite layout has no pagers to bind, so only the full layout posts
                // message 0.
                if (!isComposite)
                    uiHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void callbackTimeout() {
            ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
        }
    };

    /**
     * Network callbacks post Message codes here, so adapter and view changes run on the looper
     * uiHandler was created with. arg1 carries the page the request was made for, and obj carries
     * the parsed list. Each case returns true, and unknown codes return false.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 binds initData to whichever tab is active. The text branch always
                    // restores textPageIndex, because currentTab is 0 here. setupWithViewPager
                    // rebuilds the tab strip, so message 13 runs after 500 ms to scroll the strip
                    // back to the selected tab. A fresh load starts only when no snapshot is
                    // waiting to be restored.
                    if (currentTab == 0) {
                        if (initData == null)
                            textPagerAdapter.setCategories(null);
                        else
                            textPagerAdapter.setCategories(initData.MtkCates_2);
                        textPagerAdapter.notifyDataSetChanged();
                        if (viewPager != null)
                            viewPager.setCurrentItem(currentTab == 1 ? videoPageIndex : textPageIndex);
                        tabLayout.setupWithViewPager(viewPager, false);
                        uiHandler.sendEmptyMessageDelayed(13, 500);
                        if (lastNewsData == null) {
                            loadNews(false);
                        }
                    } else if (currentTab == 1) {
                        if (initData == null)
                            videoPagerAdapter.setChannels(null);
                        else
                            videoPagerAdapter.setChannels(initData.VideoChannel_2);
                        videoPagerAdapter.notifyDataSetChanged();
                        tabLayout.setupWithViewPager(viewPager, false);
                        uiHandler.sendEmptyMessageDelayed(13, 500);
                        if (lastVideoData == null) {
                            loadNews(false);
                        }
                    } else {//channel
                        // The channel branch recomputes the padding cells through setChannels
                        // before redrawing the grid.
                        if (initData == null)
                            channelAdapter.setChannels(null);
                        else
                            channelAdapter.setChannels(initData.Channels_2);
                        channelAdapter.notifyDataSetChanged();
                    }
                    return true;
                case 1: {//新聞
                    // The page is looked up by the tag "position"+arg1. If that page has been
                    // destroyed because the user swiped away, the result is dropped. Fewer than 10
                    // items marks the end of the list: 7 items sets hasMore false, so no load-more
                    // request follows.
                    if (currentTab == 0) {
                        ArrayList<GetNewsData> dataList = (ArrayList<GetNewsData>) msg.obj;
                        RecyclerView list = null;
                        View v = viewPager.findViewWithTag("position" + msg.arg1);
                        if (v != null)
                            list = v.findViewById(ViewIds.recycler_view);
                        if (list != null) {
                            ((NewsListAdapter) list.getAdapter()).setNewsList(dataList);
                            if (dataList.size() < 10)
                                ((NewsListAdapter) list.getAdapter()).setHasMore(false);
                            else
                                ((NewsListAdapter) list.getAdapter()).setHasMore(true);
                            ((NewsListAdapter) list.getAdapter()).refreshTimestamp();
                            list.getAdapter().notifyDataSetChanged();
                        }
                    }
                    return true;
                }
                case 2://取消刷新
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    return true;
                case 3: {//個股新聞更新完畢
                    ArrayList<GetNewsData> dataList = (ArrayList<GetNewsData>) msg.obj;
                    // An empty result shows the NO_NEWS panel only for the embedded composite in
                    // show mode 0 and a toast otherwise. The empty list is still handed to the
                    // adapter below, so the old stock's rows disappear.
                    if (dataList.isEmpty()) {
                        if (CommonInfo.showMode == 0 && isComposite) {
                            ((TextView) notSupportLayout.findViewById(ViewIds.text)).
                                    setText(getMessageProperties(activity).getProperty("NO_NEWS"));
                            notSupportLayout.setVisibility(View.VISIBLE);
                        } else
                            ToastUtil.showToast(activity, "無更多新聞");
                    }

                    NewsListAdapter adapter = (NewsListAdapter) compositeList.getAdapter();

                    ((NewsListAdapter) compositeList.getAdapter()).setNewsList(dataList);

                    ((NewsListAdapter) compositeList.getAdapter()).refreshTimestamp();

                    compositeList.getAdapter().notifyDataSetChanged();
                    return true;
                }
                case 4://合成多窗
                    // With windowStatus 2 the title guideline drops to 0 and hides the title band;
                    // in every other state the band takes 10 percent of the height.
                    if (windowStatus == 2) {
                        titleGuideline.setGuidelinePercent(0f);
                    } else {
                        titleGuideline.setGuidelinePercent(0.1f);
                    }
                    return true;
                case 5: {//更多新聞
                    // An appended page is ignored if the user has left the text tab. The same
                    // fewer-than-10 rule decides hasMore, and finishLoading runs after the redraw
                    // so the adapter can request again.
                    if (currentTab != 0) {
                        return true;
                    }

                    RecyclerView list = null;
                    View v = viewPager.findViewWithTag("position" + msg.arg1);
                    if (v != null)
                        list = v.findViewById(ViewIds.recycler_view);
                    if (list != null) {
                        ArrayList<GetNewsData> newsList = (ArrayList<GetNewsData>) msg.obj;

                        if (newsList.size() < 10) {
                            ((NewsListAdapter) list.getAdapter()).setHasMore(false);
                        } else
                            ((NewsListAdapter) list.getAdapter()).setHasMore(true);

                        ((NewsListAdapter) list.getAdapter()).appendNews(newsList);
                        ((NewsListAdapter) list.getAdapter()).refreshTimestamp();
                        list.getAdapter().notifyDataSetChanged();
                        ((NewsListAdapter) list.getAdapter()).finishLoading();
                    }

                    return true;
                }
                case 6://個股新聞更多
                    ((NewsListAdapter) compositeList.getAdapter()).appendNews((ArrayList<GetNewsData>) msg.obj);
                    ((NewsListAdapter) compositeList.getAdapter()).refreshTimestamp();
                    compositeList.getAdapter().notifyDataSetChanged();
                    ((NewsListAdapter) compositeList.getAdapter()).finishLoading();
                    return true;
                case 7://新增則數
                    if (additionCountText != null) {
                        // arg1 is the number of items above the previously stored top item.
                        // Message 8 is removed and queued again, so repeated loads keep the banner
                        // up until 3 seconds after the latest one.
                        additionCountText.setText("有" + msg.arg1 + "則新報導");
                        additionCountText.setVisibility(View.VISIBLE);
                        Message dismiss = Message.obtain(uiHandler, 8);
                        uiHandler.removeMessages(8);
                        uiHandler.sendMessageDelayed(dismiss, 3000);
                    }
                    return true;
                case 8://隱藏新增則數
                    if (additionCountText != null) {
                        additionCountText.setVisibility(View.GONE);
                    }
                    return true;
                case 9:
                    if (compositeList != null) {
                        ((NewsListAdapter) compositeList.getAdapter()).notifyDataSetChanged();
                    }
                    return true;
                case 10:
                    // The error text sent by a list callback is shown in a modal dialog for the
                    // full layout.
                    DialogFactory.createMessageDialog(activity, (String) msg.obj).show();
                    return true;
                case 11: // Font Size
                    // Applies the level changed by the plus or minus buttons to the composite
                    // adapter and redraws it.
                    if (compositeList != null) {
                        NewsListAdapter adapter = (NewsListAdapter) compositeList.getAdapter();
                        adapter.setFontSize(fontSizeLevel);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                case 12://更新標題
                    // When the stock has no name, its code is used as the title. The list is then
                    // emptied so the previous stock's news does not stay on screen while the new
                    // request is pending.
                    if (null == currentStock.name) {
                        compositeTitle.setText(currentStock.code);
                    } else {
                        compositeTitle.setText(currentStock.name);
                    }
                    //將清單清空等待訊息回來
                    ((NewsListAdapter) compositeList.getAdapter()).setNewsList(null);
                    compositeList.getAdapter().notifyDataSetChanged();
                    return true;
                case 13:
                    // Scrolls the tab strip to the page of the active tab after setupWithViewPager
                    // has rebuilt it.
                    if (tabLayout != null)
                        tabLayout.setScrollPosition(currentTab == 1 ? videoPageIndex : textPageIndex, 0, true);
                    return true;
                case 14: { // The next page  videoTab
                    if (currentTab != 1)
                        return true;

                    // Video pages are bare RecyclerViews tagged "video_position"+index, unlike
                    // text pages, where the tag is on a wrapper layout. A full appended video page
                    // is taken to be 50 items, so fewer than 50 ends paging; the first page in
                    // case 15 uses 10.
                    RecyclerView list = (RecyclerView) viewPager.findViewWithTag("video_position" + msg.arg1);
                    if (list != null) {
                        ArrayList<GetVideoData> videos = (ArrayList<GetVideoData>) msg.obj;

                        if (videos.size() < 50) {
                            ((NewsListAdapter) list.getAdapter()).setHasMore(false);
                        } else
                            ((NewsListAdapter) list.getAdapter()).setHasMore(true);

                        ((NewsListAdapter) list.getAdapter()).getVideoList().addAll(videos);
                        ((NewsListAdapter) list.getAdapter()).refreshTimestamp();
                        list.getAdapter().notifyDataSetChanged();
                        ((NewsListAdapter) list.getAdapter()).finishLoading();
                    }

                    return true;
                }
                case 15: {//影音列表更新  videoTab
                    if (currentTab != 1)
                        return true;

                    ArrayList<GetVideoData> videos = (ArrayList<GetVideoData>) msg.obj;
                    RecyclerView list = (RecyclerView) viewPager.findViewWithTag("video_position" + msg.arg1);
                    if (list != null) {
                        ((NewsListAdapter) list.getAdapter()).setVideoList(videos);

                        // Replaces the video page's list with a fresh result, using the same
                        // fewer-than-10 rule as text pages.
                        if (videos.size() < 10) {
                            ((NewsListAdapter) list.getAdapter()).setHasMore(false);
                        } else
                            ((NewsListAdapter) list.getAdapter()).setHasMore(true);

                        ((NewsListAdapter) list.getAdapter()).refreshTimestamp();
                        list.getAdapter().notifyDataSetChanged();
                    }

                    return true;
                }
                default:
                    return false;
            }
        }
    };
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, since this
     * field initializer runs during construction.
     */
    private Handler uiHandler = new Handler(handlerCallback);

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Each tab remembers its own page index. Only text pages update the edit button and
            // empty-subscription message. Any running refresh spinner is stopped before the new
            // page's fresh load starts.
            if (currentTab == 1)
                videoPageIndex = position;
            else {
                textPageIndex = position;
                updateListVisibility();
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadNews(false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The embedded composite in show mode 0 hides the activity action bar unless it was opened
        // with GoTo. In that case onCreateView has installed its own bar with previous and next
        // stock buttons.
        if (isComposite) {
            if (CommonInfo.showMode == 0 && !fragmentArgs.getBoolean("GoTo")) {
                getSupportActionBar().hide();
            }
        } else {
            getSupportActionBar().show();
        }

        PreferenceStore preferences = new PreferenceStore(this.activity);
        preferences.load();
        String State = preferences.getString("NewsChannelFirst", "");
        // Records "Y" under NewsChannelFirst the first time the full layout is opened.
        if (!isComposite && State.equals("")) {
            preferences.putString("NewsChannelFirst", "Y");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 returns from a detail shown in the child container, so the container is hidden
        // again.
        if (requestCode == 100) {
            if (dataRootView != null) {
                dataRootView.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == 10000) {//詳細新聞
            // Code 10000 returns from a news detail with the NewsID that was read. The matching
            // item's ShowStr view count goes up by one, for example "41" to "42". A non-numeric
            // count is left as it is. Only the composite layout posts message 9 to redraw.
            if (lastNewsData != null && data != null && data.hasExtra("NewsID")) {
                String newsID = data.getStringExtra("NewsID");
                for (int i = 0; i < lastNewsData.size(); i++) {
                    GetNewsData newsItem = lastNewsData.get(i);
                    if (newsItem.NewsID.equals(newsID)) {
                        try {
                            newsID = String.valueOf(Integer.parseInt(newsItem.ViewState.ShowStr) + 1);
                            newsItem.ViewState.ShowStr = newsID;
                            if (isComposite) {
                                uiHandler.sendEmptyMessage(9);
                            }
                        } catch (NumberFormatException e) {
                            // keep the original number
                        }
                        break;
                    }
                }
            }
        } else if (requestCode == 10001) {//詳細影音
            // Code 10001 does the same for a video, matched by UrlID, without posting a redraw.
            if (lastVideoData != null && data != null && data.hasExtra("UrlID")) {
                String UrlID = data.getStringExtra("UrlID");
                for (int i = 0; i < lastVideoData.size(); i++) {
                    GetVideoData videoItem = lastVideoData.get(i);
                    if (videoItem.UrlID.equals(UrlID)) {
                        try {
                            UrlID = String.valueOf(Integer.parseInt(videoItem.ViewState.ShowStr) + 1);
                            videoItem.ViewState.ShowStr = UrlID;
                        } catch (NumberFormatException e) {
                            // keep the original number
                        }
                        break;
                    }
                }
            }
        } else if (requestCode == 10002) {
            // Code 10002 returns from editing subscriptions. Dropping every adapter and snapshot
            // makes switchTab build new pagers, and needsReload makes onViewCreated fetch init
            // data again with the new exclusions.
            needsReload = true;
            isFirstLoad = true;
            textPagerAdapter = null;
            videoPagerAdapter = null;
            channelAdapter = null;
            lastVideoData = null;
            lastNewsData = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds channel icons keyed by ChannelID for the grid and the video pages.
        bitmapCache = new LruCache<>(4 * 1024 * 1024);
        lastReadDecorations = new Hashtable<>();

        // On a fresh start, a "stkItem" argument is copied into a new STKItem rather than kept. On
        // recreation, the scroll position, page indexes and text snapshot come back from the keys
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            isFirstLoad = true;
            currentStock = new STKItem();
            if (this.fragmentArgs.containsKey("stkItem")) {
                STKItem fragmentArg = this.fragmentArgs.getParcelable("stkItem");
                StockItemUtil.copyStockItem(currentStock, fragmentArg);
            }
        } else {
            isFirstLoad = savedInstanceState.getBoolean("IsFirst");
            lastPosition = savedInstanceState.getInt("LastPos");
            lastOffset = savedInstanceState.getInt("LastOffset");
            textPageIndex = savedInstanceState.getInt("TextViewPagerPos");
            videoPageIndex = savedInstanceState.getInt("VideoViewPagerPos");
            lastNewsData = savedInstanceState.getParcelableArrayList("LastData");
        }

        // In show mode 0 the stock, the stock list and the index come from the shared
        // last-function bundle, and they replace what the arguments gave. If reading the bundle
        // throws, the exception is printed and the values read before it stay.
        if (CommonInfo.showMode == 0) {
            Bundle bundle = StockDetailHelper.getLastFunctionBundle();
            try {
                currentStock = bundle.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
                stockList = bundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                stockIndex = bundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PreferenceStore p = new PreferenceStore(this.activity);
        p.load();
        // The guide image shows once. The flag defaults to true and is cleared after the guide is
        // shown on SDK 17 or later.
        boolean pass = p.getBoolean(SharePreferenceKey.NEWS_CHANNEL_PORTFOLIO_GUIDE_VIEW, true);
        //判斷是否第一次開啟
        if (pass && PhoneInfo.sdkVersionCode >= 17) {
            //顯示操作提示圖
            PopupDialogs.showGuide(activity, new int[]{DrawableIds.news_stock_hint});
            p.putBoolean(SharePreferenceKey.NEWS_CHANNEL_PORTFOLIO_GUIDE_VIEW, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);

        // Font size
        String fontSizeSetting = PreferenceUtil.getValue(activity, "NEWS_CHANNEL_FONT_SIZE");
        try {
            fontSizeLevel = Integer.parseInt(fontSizeSetting);
        } catch (Exception e) {
            fontSizeLevel = 0;
        }

        zoomMax = Integer.parseInt(properties.getProperty("NEWS_CHANNEL_ZOOM_MAX", "5"));
        zoomMin = Integer.parseInt(properties.getProperty("NEWS_CHANNEL_ZOOM_MIN", "-5"));

        // newsPrefs must exist before loadChannelTable, because that method reads icon versions
        // from it and starts background copies that write to it.
        newsPrefs = new PreferenceStore(activity);
        newsPrefs.selectSection("NewChannel");
        loadChannelTable();

        // The full layout installs a custom action bar with back, search and edit. Edit uses
        // request code 10002, so returning from it triggers the reload path. updateListVisibility
        // must come after editButton is assigned, because it shows or hides that button.
        if (!isComposite) {
            progressHelper.setBottomMenuEnable(true);

            actionBarView = inflater.inflate(LayoutRes.actionbar_news_channel, container, false);
            DratetoActionBarButton back = actionBarView.findViewById(ViewIds.back);
            back.setText(getMessageProperties(activity).getProperty("BACK", "返回"));
            ((IVariableFunction) activity).setActionbarBack(back);
            StockDetailHelper.setActionbarColor(actionBarView);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });

            titleView = (TextView) actionBarView.findViewById(ViewIds.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
            titleView.setText("新聞匯流");

            searchButton = actionBarView.findViewById(ViewIds.search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //EventManager:Function="NewsChannelSearch"
                    Bundle data = new Bundle();
                    data.putString("FunctionType", "EventManager");
                    data.putString("FunctionEvent", "NewsChannelSearch");
                    progressHelper.doFunctionEvent(data);
                }
            });

            editButton = actionBarView.findViewById(ViewIds.edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //EventManager:Function="NewsChannelEditSubscribe"
                    Bundle data = new Bundle();
                    data.putString("FunctionType", "EventManager");
                    data.putString("FunctionEvent", "NewsChannelEditSubscribe");
                    progressHelper.doFunctionEvent(data, 10002, NewsChannelFragment.this);
                }
            });
            updateListVisibility();

            getSupportActionBar().setCustomView(actionBarView);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().show();
        } else if (fragmentArgs.getBoolean("GoTo")) {
            actionBarView = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);
            DratetoButton back = actionBarView.findViewById(ViewIds.BtnLeft);
            back.setText(getMessageProperties(activity).getProperty("BACK"));
            ((IVariableFunction) activity).setActionbarBack(back);
            StockDetailHelper.setActionbarColor(actionBarView);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });

            TextView headerTitle = actionBarView.findViewById(ViewIds.headerName);
            headerTitle.setGravity(Gravity.CENTER);
            headerTitle.setTextColor(Color.WHITE);
            headerTitle.setText("個股新聞");

            actionBarView.findViewById(ViewIds.BtnRight).setVisibility(View.GONE);

            actionBarView.findViewWithTag("PageControlBar").setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) actionBarView.findViewWithTag("PageControlBar").getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            DratetoButton left = (DratetoButton) actionBarView.findViewWithTag("BtnPageUp");
            left.setText(getResources().getString(StringResourceIds.menu_header_pre));
            left.setTextColor(Color.WHITE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousStock();
                }
            });
            DratetoButton right = (DratetoButton) actionBarView.findViewWithTag("BtnPageDown");
            right.setText(getResources().getString(StringResourceIds.menu_header_next));
            right.setTextColor(Color.WHITE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextStock();
                }
            });
            getSupportActionBar().setCustomView(actionBarView);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().show();
        }

        // content
        if (isComposite) {
            rootView = inflater.inflate(LayoutRes.fragment_news_channel_composite, container, false);
            fontPlusButton = rootView.findViewById(ViewIds.font_plus);
            fontMinusButton = rootView.findViewById(ViewIds.font_minus);
            fontPlusButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 24);
            fontPlusButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
            fontMinusButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 24);
            fontMinusButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
            dataRootView = rootView.findViewById(ViewIds.root_data);

            notSupportLayout = (RelativeLayout) rootView.findViewWithTag("ViewNotSupport");
            notSupportLayout.setBackgroundColor(Color.BLACK);
            ((TextView) notSupportLayout.findViewById(ViewIds.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            ((TextView) notSupportLayout.findViewById(ViewIds.text)).setText(getMessageProperties(activity).getProperty("FUNCTION_NOT_SUPPORT_2"));

            compositeList = rootView.findViewById(ViewIds.recycler_view);
            compositeList.setLayoutManager(new LinearLayoutManager(activity));
            compositeAdapter = new NewsListAdapter(activity,compositeList, NewsListAdapter.MODE_NEWS);
            compositeAdapter.setFontSize(fontSizeLevel);

            // In embedded show mode 0 the title band starts collapsed.
            if (CommonInfo.showMode == 0 && isComposite) {
                ((Guideline) rootView.findViewById(ViewIds.guideline_horizontal1)).setGuidelinePercent(0f);
            }

            // Refills the list from the snapshot kept by onDestroyView or restored in onCreate;
            // scrolling back to the old row happens at the end of this branch.
            if (lastNewsData != null) {
                compositeAdapter.setNewsList(lastNewsData);
            }
            if (fragmentArgs.getBoolean("isSupport", true)) {
                compositeList.setVisibility(View.VISIBLE);
                notSupportLayout.setVisibility(View.GONE);
                isSupported = true;
            } else {
                compositeList.setVisibility(View.GONE);
                notSupportLayout.setVisibility(View.VISIBLE);
                isSupported = false;
            }
            // Composite lists show no ads, use the compact layout and page through loadNews(true)
            // when the adapter asks for more.
            compositeAdapter.setAdEnabled(false);
            compositeAdapter.setCompactMode(isComposite && isComposite);
            compositeAdapter.setTapListener(gestureListener);
            compositeAdapter.setLoadMoreListener(new NewsListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNews(true);
                }
            });
            compositeList.setAdapter(compositeAdapter);
            // This decoration is not kept in lastReadDecorations and never receives a highlight
            // tag, so on the composite list it only draws the row separators.
            compositeList.addItemDecoration(new LastReadLineDecoration());

            titleGuideline = rootView.findViewById(ViewIds.guideline_horizontal1);
            compositeTitle = rootView.findViewById(ViewIds.composite_title);
            compositeTitle.setTextColor(Color.WHITE);
            if (CommonInfo.showMode == 1 || CommonInfo.showMode == 2) {
                compositeTitle.setText("個股新聞");
                compositeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
            } else {
                if (null == currentStock.name) {
                    compositeTitle.setText(currentStock.code);
                } else {
                    compositeTitle.setText(currentStock.name);
                }
                compositeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
            }
            rootView.findViewById(ViewIds.line).getLayoutParams().height = DisplayUtil.dpToPx(activity, 1);

            // Both the root and the list feed the same detector, so a double tap anywhere on the
            // composite view asks for a window frame change.
            final GestureDetector gestureDetector = new GestureDetector(activity, new DoubleTapListener());
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
            compositeList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

            // The buttons start disabled at the bounds. A level between the bounds leaves both
            // enabled.
            if (fontSizeLevel == zoomMax) {
                //最大放大倍數
                fontPlusButton.setEnabled(false);
                fontMinusButton.setEnabled(true);
            } else if (fontSizeLevel == zoomMin) {
                //最小放大倍數
                fontPlusButton.setEnabled(true);
                fontMinusButton.setEnabled(false);
            } else {
                fontPlusButton.setEnabled(true);
                fontMinusButton.setEnabled(true);
            }

            fontPlusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each press moves two steps. When it reaches or passes zoomMax the level is
                    // clamped and the plus button is disabled. Minus is always re-enabled because
                    // a step down is now possible. The new level is saved and then applied through
                    // message 11.
                    fontSizeLevel += 2;
                    if (fontSizeLevel >= zoomMax) {
                        fontSizeLevel = zoomMax;
                        fontPlusButton.setEnabled(false);
                    } else {
                        fontPlusButton.setEnabled(true);
                    }
                    PreferenceUtil.putValue(activity, "NEWS_CHANNEL_FONT_SIZE", String.valueOf(fontSizeLevel));
                    fontMinusButton.setEnabled(true);
                    uiHandler.sendEmptyMessage(11);
                }
            });
            fontMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mirror of the plus handler: below zoomMin the level is clamped and minus
                    // is disabled, for example -4 then -6 becomes -5.
                    fontSizeLevel -= 2;
                    if (fontSizeLevel <= zoomMin) {
                        fontSizeLevel = zoomMin;
                        fontMinusButton.setEnabled(false);
                    } else {
                        fontMinusButton.setEnabled(true);
                    }
                    PreferenceUtil.putValue(activity, "NEWS_CHANNEL_FONT_SIZE", String.valueOf(fontSizeLevel));
                    fontPlusButton.setEnabled(true);
                    uiHandler.sendEmptyMessage(11);
                }
            });

            if (CommonInfo.showMode == 2) {
                // Only show mode 2 reacts to window layout. The initial status sets the title
                // band, and the two registrations route later window events to onObserverEvent.
                windowStatus = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                if (windowStatus == 2) {
                    titleGuideline.setGuidelinePercent(0f);
                } else {
                    titleGuideline.setGuidelinePercent(0.1f);
                }
                AppConfig.ObserverRegistry.registerObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
                AppConfig.ObserverRegistry.registerObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) compositeList.getLayoutManager();
            // Restores the row and offset captured before the view was destroyed; after loadNews
            // both are 0, so the list is at the top.
            layoutManager.scrollToPositionWithOffset(this.lastPosition, this.lastOffset);
        } else {
            // Full layout: three category tabs over one shared ViewPager and a separate grid for
            // media channels.
            rootView = inflater.inflate(LayoutRes.fragment_news_channel, container, false);
            mtkTab = rootView.findViewById(ViewIds.category_mtk);
            videoTab = rootView.findViewById(ViewIds.category_video);
            channelTab = rootView.findViewById(ViewIds.category_channel);
            newTagIcon = rootView.findViewById(ViewIds.category_new);

            mtkTab.setOnClickListener(tabClickListener);
            mtkTab.setText("文字新聞");
            mtkTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            mtkTab.setTag(0);

            videoTab.setOnClickListener(tabClickListener);
            videoTab.setText("影音內容");
            videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            videoTab.setTag(1);
            newTagIcon.getLayoutParams().height = newTagIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 15);
            // The "new" badge stays hidden once the video tab has been opened twice; switchTab
            // counts the openings.
            if (newsPrefs.getInt("NewsVideoClickCount", 0) >= 2) {
                newTagIcon.setVisibility(View.GONE);
            }

            channelTab.setOnClickListener(tabClickListener);
            channelTab.setText("精選媒體");
            channelTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            channelTab.setTag(2);

            tabLayout = rootView.findViewById(ViewIds.tab);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setScrollPosition(currentTab == 1 ? videoPageIndex : textPageIndex, 0, true);
            expandIcon = rootView.findViewById(ViewIds.expand);
            expandIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
            expandIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
            rootView.findViewById(ViewIds.bg_expand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup needs the page names, so it does nothing until init data has
                    // arrived.
                    if (initData == null)
                        return;
                    popupShowing = true;
                    if (currentTab == 0) {
                        // Each tab's popup is built once and reused. Later openings only move the
                        // selected highlight to the current page.
                        if (textChannelPopup == null) { //Text
                            View view = LayoutInflater.from(activity).inflate(LayoutRes.popupwindow_news_channel, null);
                            RecyclerView list = view.findViewById(ViewIds.recycler_view);
                            list.setLayoutManager(new GridLayoutManager(activity, 4));
                            list.addItemDecoration(new GridSpacingDecoration(DisplayUtil.dpToPx(activity, 8), 4));

                            TextView text = view.findViewById(ViewIds.text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
                            text.setText("選擇頁籤");

                            ImageView image = view.findViewById(ViewIds.image);
                            image.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                            image.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textChannelPopup.dismiss();
                                }
                            });
                            view.findViewById(ViewIds.line).getLayoutParams().height = DisplayUtil.dpToPx(activity, 1);

                            TextChannelPopupAdapter adapter = new TextChannelPopupAdapter();
                            adapter.setCategories(initData.MtkCates_2);
                            adapter.setSelectedIndex(viewPager.getCurrentItem());
                            list.setAdapter(adapter);

                            // The height allows roughly length/5 rows plus 2, each 48dp. For 12
                            // categories, 12/5 = 2, plus 2, gives 4 rows or 192dp.
                            int height = (int) ((initData.MtkCates_2.length / 5 + 2) * DisplayUtil.dpToPx(activity, 48));
                            textChannelPopup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, height);
                            textChannelPopup.setContentView(view);
                            textChannelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            textChannelPopup.setOutsideTouchable(true);
                            textChannelPopup.setFocusable(true);
                            textChannelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    popupShowing = false;
                                }
                            });
                            setupInfoDialog(view);
                        } else {
                            RecyclerView list = textChannelPopup.getContentView().findViewById(ViewIds.recycler_view);
                            ((TextChannelPopupAdapter) list.getAdapter()).setSelectedIndex(viewPager.getCurrentItem());
                            list.getAdapter().notifyDataSetChanged();
                        }
                        // The negative y offset makes the popup cover the tab strip instead of
                        // opening below it.
                        textChannelPopup.showAsDropDown(tabLayout, 0, -tabLayout.getHeight());
                    } else if (currentTab == 1) {
                        if (videoChannelPopup == null) { //Video
                            View view = LayoutInflater.from(activity).inflate(LayoutRes.popupwindow_news_channel, null);
                            RecyclerView list = view.findViewById(ViewIds.recycler_view);
                            list.setLayoutManager(new GridLayoutManager(activity, 4));
                            list.addItemDecoration(new GridSpacingDecoration(DisplayUtil.dpToPx(activity, 8), 4));

                            TextView text = view.findViewById(ViewIds.text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
                            text.setText("選擇頁籤");

                            ImageView image = view.findViewById(ViewIds.image);
                            image.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                            image.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoChannelPopup.dismiss();
                                }
                            });
                            view.findViewById(ViewIds.line).getLayoutParams().height = DisplayUtil.dpToPx(activity, 1);

                            VideoChannelPopupAdapter adapter = new VideoChannelPopupAdapter();
                            adapter.setChannels(initData.VideoChannel_2);
                            adapter.setSelectedIndex(viewPager.getCurrentItem());
                            list.setAdapter(adapter);

                            int height = (int) ((initData.VideoChannel_2.length / 5 + 2) * DisplayUtil.dpToPx(activity, 48));
                            videoChannelPopup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, height);
                            videoChannelPopup.setContentView(view);
                            videoChannelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            videoChannelPopup.setOutsideTouchable(true);
                            videoChannelPopup.setFocusable(true);
                            videoChannelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    popupShowing = false;
                                }
                            });
                            setupInfoDialog(view);
                        } else {
                            RecyclerView list = videoChannelPopup.getContentView().findViewById(ViewIds.recycler_view);
                            ((VideoChannelPopupAdapter) list.getAdapter()).setSelectedIndex(viewPager.getCurrentItem());
                            list.getAdapter().notifyDataSetChanged();
                        }
                        videoChannelPopup.showAsDropDown(tabLayout, 0, -tabLayout.getHeight());
                    }
                }
            });

            viewPager = rootView.findViewById(ViewIds.viewpager);
            channelGrid = rootView.findViewById(ViewIds.recycler_view);
            channelGrid.setBackgroundColor(0xFF0B0D0E);
            // The grid's five columns match ChannelGridAdapter, which pads the last row to five
            // cells and sizes each cell at a fifth of the screen width.
            channelGrid.setLayoutManager(new GridLayoutManager(activity, 5));

            additionCountText = rootView.findViewById(ViewIds.addition_news_count);
            additionCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            adViewRoot = rootView.findViewById(ViewIds.adview_root);
            // The banner is created only when the config property is "Y". switchTab shows its
            // container only on the channel tab.
            if (CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_CHANNEL", "N").equals("Y")) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView = new AdView(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adView.setAdUnitId(CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_CHANNEL_ID"));
                adView.setAdSize(AdSize.SMART_BANNER);
                if (!adView.isLoading()) {
                    adView.loadAd(adRequest);
                }
                adViewRoot.addView(adView, params);
            }
        }
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // switchTab(false) attaches the pager without loading; the first load waits for handler
        // case 0 after init data is ready.
        if (!isComposite) {
            switchTab(false);
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only in the full layout when enabled, so the null checks skip it
        // otherwise.
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Icons are dropped with the views. The grid reloads them from the cache files when the
        // view is created again.
        bitmapCache.evictAll();

        swipeRefreshLayout.setOnRefreshListener(null);
        if (viewPager != null) {
            // All listeners are cleared, and switchTab adds pageChangeListener back after removing
            // it once, so it never fires twice.
            viewPager.clearOnPageChangeListeners();
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        // Captures the scroll position and list of whatever is visible, so the next onCreateView
        // or page instantiation can restore it. For the text and video tabs this is only the
        // current page. If that page's view is missing, nothing is captured.
        if (isComposite) {
            View cur = compositeList.getChildAt(0);

            this.lastPosition = compositeList.getChildAdapterPosition(cur);
            this.lastOffset = cur == null ? 0 : cur.getTop() - compositeList.getLayoutManager().getPaddingTop();
            this.lastNewsData = ((NewsListAdapter) compositeList.getAdapter()).getNewsList();
        } else if (currentTab == 0 && viewPager != null) {
            int page = viewPager.getCurrentItem();
            RecyclerView current = null;
            View v = viewPager.findViewWithTag("position" + page);
            if (v != null)
                current = v.findViewById(ViewIds.recycler_view);

            if (current == null) return;

            if (current.getAdapter() != null) {
                NewsListAdapter aa = (NewsListAdapter) current.getAdapter();
                View cur = current.getChildAt(0);
                this.lastPosition = current.getChildAdapterPosition(cur);
                this.lastOffset = cur == null ? 0 : cur.getTop() - current.getLayoutManager().getPaddingTop();
                this.lastNewsData = aa.getNewsList();
            }
        } else if (currentTab == 1 && viewPager != null) {
            int page = viewPager.getCurrentItem();
            RecyclerView current = (RecyclerView) viewPager.findViewWithTag("video_position" + page);

            if (current == null)
                return;

            if (current.getAdapter() != null) {
                NewsListAdapter aa = (NewsListAdapter) current.getAdapter();
                View cur = current.getChildAt(0);
                this.lastPosition = current.getChildAdapterPosition(cur);
                this.lastOffset = cur == null ? 0 : cur.getTop() - current.getLayoutManager().getPaddingTop();
                this.lastVideoData = aa.getVideoList();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the text snapshot is saved. The video snapshot does not survive process recreation.
        savedInstanceState.putBoolean("IsFirst", isFirstLoad);
        savedInstanceState.putInt("LastPos", lastPosition);
        savedInstanceState.putInt("LastOffset", lastOffset);
        savedInstanceState.putInt("TextViewPagerPos", textPageIndex);
        savedInstanceState.putInt("VideoViewPagerPos", videoPageIndex);
        savedInstanceState.putParcelableArrayList("LastData", lastNewsData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isComposite) {
            // The embedded composite in show mode 0 loads once, on the first view creation, and
            // only for a supported stock whose parent fragment is currently visible to the user.
            if (CommonInfo.showMode == 0 && isFirstLoad) {
                isFirstLoad = false;
                if (isSupported) {
                    if (isComposite) {
                        if (getParentFragment() != null && getParentFragment().getUserVisibleHint())
                            loadNews(false);
                    } else
                        loadNews(false);
                }
            }
        } else {
            progressHelper.setBottomMenuEnable(true);

            // The first visit requests init data. After an edit-subscribe return, the data is
            // requested again only while the "TACO" socket is connected; otherwise message 0 binds
            // the now-null data and the pagers show no pages. In every other case the existing
            // data is rebound.
            if (initData == null) {
                requestInitData();
            } else if (needsReload) {
                needsReload = false;
                initData = null;
                lastNewsData = null;
                lastVideoData = null;
                if (NetworkManager.peekInstance().isSocketConnected("TACO"))
                    requestInitData();
                else
                    uiHandler.sendEmptyMessage(0);
            } else {
                if (!isComposite)
                    uiHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setSTKItem(STKItem stkItem) {
        //個股新聞換股
        super.setSTKItem(stkItem);
        // isChanged stays false when the old stock has no code, because the equals call throws and
        // the catch sets it.
        boolean isChanged;
        try {
            isChanged = !currentStock.code.equals(stkItem.code);
        } catch (Exception e) {
            isChanged = false;
        }
        currentStock = new STKItem();
        StockItemUtil.copyStockItem(currentStock, stkItem);

        //換股更新標題
        if (CommonInfo.showMode == 0) {
            // In show mode 0 the title is updated and the list emptied through message 12 before
            // the new request.
            uiHandler.sendEmptyMessage(12);
        }

        if (isChanged && CommonInfo.showMode != 0) {
            // Outside show mode 0, a real stock change closes any detail in the child container.
            // The flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE.
            getChildFragmentManager().popBackStack(ViewIds.root_data, 1);
            dataRootView.setVisibility(View.INVISIBLE);
        }
        String[] marque = CommonUtility.getStockDetailMenuCode(activity, currentStock.type, currentStock.marketType, currentStock.code);
        // Support comes only from the stock's menu codes. A null array or one without the code
        // checked below leaves the stock unsupported.
        isSupported = false;
        if (marque != null) {
            for (int i = 0; i < marque.length; i++) {
                if (marque[i].equals("100023")) {
                    //個股新聞功能
                    isSupported = true;
                    break;
                }
            }
        }

        if (isSupported) {
            if (isComposite) {
                notSupportLayout.setVisibility(View.GONE);
                compositeList.setVisibility(View.VISIBLE);
            }
        } else {
            if (isComposite) {
                notSupportLayout.setVisibility(View.VISIBLE);
                compositeList.setVisibility(View.GONE);
            }
        }

        // Inside this block isComposite is true, so the test reduces to: show mode not 0, or a
        // supported stock. An unsupported stock in embedded show mode 0 therefore sends no request
        // and keeps the not-supported panel.
        if (isComposite && (CommonInfo.showMode != 0 || !isComposite || isSupported)) { //embedded的個股新聞要判斷顯示
            loadNews(false);
        }
    }

    private void updateListVisibility() {
        // Only text page index 1 shows the edit button. On that page, when every portfolio stock
        // is excluded, the list is replaced by the message view. Every other page always shows its
        // list. Only the full layout calls this, since it relies on editButton.
        if (textPageIndex == 1) {
            editButton.setVisibility(View.VISIBLE);
            if (isAllChannelsSubscribed()) {
                if (viewPager != null) {
                    View v = viewPager.findViewWithTag("position" + viewPager.getCurrentItem());
                    if (v != null) {
                        v.findViewById(ViewIds.recycler_view).setVisibility(View.GONE);
                        v.findViewById(ViewIds.message_view).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (viewPager != null) {
                    View v = viewPager.findViewWithTag("position" + viewPager.getCurrentItem());
                    if (v != null) {
                        v.findViewById(ViewIds.recycler_view).setVisibility(View.VISIBLE);
                        v.findViewById(ViewIds.message_view).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            editButton.setVisibility(View.GONE);

            if (viewPager != null) {
                View v = viewPager.findViewWithTag("position" + viewPager.getCurrentItem());
                if (v != null) {
                    v.findViewById(ViewIds.recycler_view).setVisibility(View.VISIBLE);
                    v.findViewById(ViewIds.message_view).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restyles the three tabs, shows the matching content and attaches the tab's pager adapter. It
     * creates the adapter on first use and reattaches it only when another adapter is current,
     * then restores that tab's page. refreshData decides whether the current page is loaded at
     * once.
     */
    private void switchTab(boolean refreshData) {
        if (currentTab == 0) { // text
            mtkTab.setBackgroundColor(0xFF0C8BCF);
            mtkTab.setTextColor(0xFFFFFFFF);
            videoTab.setBackgroundResource(DrawableIds.shape_news_channel_category_button);
            videoTab.setTextColor(0xFF0C8BCF);
            channelTab.setBackgroundResource(DrawableIds.shape_news_channel_category_button);
            channelTab.setTextColor(0xFF0C8BCF);

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
            channelGrid.setVisibility(View.GONE);
            adViewRoot.setVisibility(View.GONE);

            if (textPagerAdapter == null) {
                textPagerAdapter = new TextPagerAdapter();
                viewPager.setAdapter(textPagerAdapter);
                tabLayout.setupWithViewPager(viewPager, false);
            } else {
                if (viewPager.getAdapter() == null || viewPager.getAdapter() != textPagerAdapter) {
                    viewPager.setAdapter(textPagerAdapter);
                    viewPager.setCurrentItem(textPageIndex);
                    tabLayout.setupWithViewPager(viewPager, false);
                }
            }
            tabLayout.getTabAt(textPageIndex);
            tabLayout.setScrollPosition(textPageIndex, 0, true);
            // Removing before adding keeps pageChangeListener registered exactly once, however
            // often tabs are switched.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);

            if (refreshData) {
                loadNews(false);
            }
        } else if (currentTab == 1) { // video
            mtkTab.setBackgroundResource(DrawableIds.shape_news_channel_category_button);
            mtkTab.setTextColor(0xFF0C8BCF);
            videoTab.setBackgroundColor(0xFF0C8BCF);
            videoTab.setTextColor(0xFFFFFFFF);
            channelTab.setBackgroundResource(DrawableIds.shape_news_channel_category_button);
            channelTab.setTextColor(0xFF0C8BCF);

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
            channelGrid.setVisibility(View.GONE);
            adViewRoot.setVisibility(View.GONE);

            if (videoPagerAdapter == null) {
                videoPagerAdapter = new VideoPagerAdapter();
                viewPager.setAdapter(videoPagerAdapter);
                tabLayout.setupWithViewPager(viewPager, false);
                // A new video adapter starts with no channels, so message 0 is posted to bind
                // initData.VideoChannel_2 to it.
                if (!isComposite)
                    uiHandler.sendEmptyMessage(0);
            } else {
                if (viewPager.getAdapter() == null || viewPager.getAdapter() != videoPagerAdapter) {
                    viewPager.setAdapter(videoPagerAdapter);
                    viewPager.setCurrentItem(videoPageIndex);
                    tabLayout.setupWithViewPager(viewPager, false);
                }
            }
            tabLayout.getTabAt(videoPageIndex);
            tabLayout.setScrollPosition(videoPageIndex, 0, true);
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);

            if (refreshData) {
                loadNews(false);
                // Counts the first two explicit openings of the video tab and hides the badge on
                // later ones, matching the check in onCreateView.
                int count = newsPrefs.getInt("NewsVideoClickCount", 0);
                if (count < 2) {
                    newsPrefs.putInt("NewsVideoClickCount", count + 1);
                } else if (newTagIcon != null) {
                    newTagIcon.setVisibility(View.GONE);
                }
            }
        } else { // channel
            mtkTab.setBackgroundResource(DrawableIds.shape_news_channel_category_button);
            mtkTab.setTextColor(0xFF0C8BCF);
            videoTab.setBackgroundResource(DrawableIds.shape_news_channel_category_button);
            videoTab.setTextColor(0xFF0C8BCF);
            channelTab.setBackgroundColor(0xFF0C8BCF);
            channelTab.setTextColor(0xFFFFFFFF);

            // The grid replaces the list area. The new-items banner is hidden and any pending
            // banner message is dropped so it cannot reappear over the grid.
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            additionCountText.setVisibility(View.INVISIBLE);
            uiHandler.removeMessages(7);
            channelGrid.setVisibility(View.VISIBLE);
            adViewRoot.setVisibility(View.VISIBLE);

            // The first grid adapter takes channels from initData if it is present; otherwise
            // handler case 0 fills them later.
            if (channelAdapter == null) {
                channelAdapter = new ChannelGridAdapter();
                channelAdapter.setChannels(initData != null ? initData.Channels_2 : null);
                channelGrid.setAdapter(channelAdapter);
            } else {
                if (channelGrid.getAdapter() == null) {
                    channelGrid.setAdapter(channelAdapter);
                } else {
                    channelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadChannelTable() {
        AssetManager assets = activity.getAssets();
        try {
            InputStream stream = assets.open("NewsChannel/table.txt");
            // available() sizes the buffer, and the whole asset is read at once.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            String utf8 = new String(buffer, "utf8");
            JSONArray array = new JSONArray(utf8);
            Gson gson = new Gson();

            channelTable = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                channelTable.add(gson.fromJson(array.getJSONObject(i).toString(), ChannelTableItem.class));
            }
            // A bundled icon is copied when no version is stored or when the table's IconUpdateAt
            // sorts after the stored one in string order. Any exception stops the loop, and the
            // remaining entries are not checked.
            for (int i = 0; i < channelTable.size(); i++) {
                String version = newsPrefs.getString(channelTable.get(i).ChannelId + "_version", null);
                boolean success = version == null || channelTable.get(i).IconUpdateAt.compareTo(version) > 0;
                if (success) {
                    new ChannelIconSaver().execute(channelTable.get(i).ChannelId, channelTable.get(i).IconUpdateAt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when every stock in the local portfolio appears in the NewsChannelEditSubscribe
     * list, which requestInitData treats as excluded. Portfolio "2330,2317" with list "2317,2330"
     * leaves an empty set, so the result is true. An empty portfolio is also true.
     */
    private boolean isAllChannelsSubscribed() {
        String portfolio = MtfPortfolioStore.getAllLocalStocksJoined(activity);
        Set<String> allStocks = new HashSet<>();
        if (!portfolio.isEmpty())
            Collections.addAll(allStocks, portfolio.split(","));

        PreferenceStore store = new PreferenceStore(activity);
        store.selectSection("NewChannel");
        String subscribed = store.getString("NewsChannelEditSubscribe", "");
        if (!subscribed.isEmpty()) {
            String[] elements = subscribed.split(",");
            for (String element : elements)
                allStocks.remove(element);
        }

        return allStocks.isEmpty();
    }

    private void showNextStock() {
        // Moves forward with wrap-around: with 3 stocks, index 2 becomes 0. The shared bundle is
        // updated so that other stock-detail functions see the same position. With one stock or
        // none it does nothing.
        if (stockList.size() > 1) {
            stockIndex = stockIndex == stockList.size() - 1 ? 0 : stockIndex + 1;

            Bundle bundle = StockDetailHelper.getLastFunctionBundle();
            bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, stockIndex);
            currentStock = stockList.get(stockIndex);
            bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, currentStock);

            loadNews(false);

            if (CommonInfo.showMode == 0) {
                if (currentStock != null && rootView != null)
                    compositeTitle.setText(currentStock.name);
            }
        }
    }

    private void showPreviousStock() {
        if (stockList.size() > 1) {
            // Moves back with wrap-around: with 3 stocks, index 0 is first set to 3 and then
            // decreased to 2.
            stockIndex = stockIndex == 0 ? stockList.size() : stockIndex;
            stockIndex -= 1;

            Bundle bundle = StockDetailHelper.getLastFunctionBundle();
            bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, stockIndex);
            currentStock = stockList.get(stockIndex);
            bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, currentStock);

            loadNews(false);

            compositeTitle.setText(currentStock.name);
        }
    }

    private void requestInitData() {
        // The full layout rebuilds stockIds from every local portfolio group. Ids are joined,
        // duplicates removed, and only non-empty ids that start with a digit and are not in the
        // exclusion list are kept. "2330,AAPL,2330" with "2317" excluded gives "2330". HashSet
        // order means the joined order can differ from the portfolio order. The composite layout
        // sends stockIds unchanged.
        if (!isComposite) {
            MtfPortfolioStore.loadLocalPortfolio(activity);
            ArrayList<String> id = MtfPortfolioStore.getLocalItemIds(activity);
            StringBuilder sb = new StringBuilder();
            int count = id.size();
            for (int i = 0; i < count; i++) {
                sb.append(MtfPortfolioStore.getLocalStocksJoined(activity, id.get(i)));
                // Groups are separated by commas. Empty entries left between commas are removed by
                // the isEmpty check below.
                if (i != count - 1 && sb.length() > 0) {
                    sb.append(",");
                }
            }
            String stkIds = sb.toString();

            if (!TextUtils.isEmpty(stkIds)) {
                String[] split;
                if (stkIds.contains(",")) {
                    split = stkIds.split(",");
                } else {
                    split = new String[1];
                    split[0] = stkIds;
                }
                Set<String> set = new HashSet<String>();
                for (int i = 0; i < split.length; i++) {
                    if (!set.contains(split[i])) {
                        set.add(split[i]);
                    }
                }
                sb = new StringBuilder();

                PreferenceStore store = new PreferenceStore(activity);
                store.selectSection("NewChannel");
                String disabledSetting = store.getString("NewsChannelEditSubscribe", "");
                HashSet<String> disabled = new HashSet<>();
                if (!disabledSetting.isEmpty())
                    disabled.addAll(Arrays.asList(disabledSetting.split(",")));

                for (String s : set) {
                    if (!TextUtils.isEmpty(s) && StockDetailHelper.startsWithDigit(s) && !disabled.contains(s)) {
                        sb.append(s).append(",");
                    }
                }

                stkIds = sb.toString();
                if (stkIds.endsWith(",")) {
                    stkIds = stkIds.substring(0, stkIds.length() - 1);
                }
                stockIds = stkIds;
            }
        }

        // The result arrives in initCallback, which stores initData and posts message 0.
        new NewsInitRequest(activity).request(stockIds, initCallback);
    }

    private void loadNews(boolean isMore) {
        // Any new load discards the snapshot and scroll position, so pages built later do not
        // restore stale rows over the fresh result.
        lastNewsData = null;
        lastVideoData = null;
        lastPosition = 0;
        lastOffset = 0;
        if (isComposite) {
            // Without a stock code there is nothing to ask for, so only the refresh spinner is
            // stopped.
            if (currentStock == null || currentStock.code == null) {
                uiHandler.sendEmptyMessage(2);
                return;
            }
            NewsListAdapter adapter = (NewsListAdapter) compositeList.getAdapter();

            String lastID = null;
            // Paging uses the NewsID of the last row as the cursor; a fresh load sends none.
            if (isMore) {
                ArrayList<GetNewsData> list = adapter.getNewsList();
                if (list != null && !list.isEmpty()) {
                    lastID = list.get(list.size() - 1).NewsID;
                }
            }

            new NewsListRequest(activity).requestCustom(currentStock.code, lastID, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // Drops a response older than one already applied, then records this one as
                    // the newest.
                    if (response.requestId < lastRequestSeq)
                        return;
                    lastRequestSeq = response.requestId;

                    if (response.status == 0 && response.errorCode == 0) {
                        Gson gson = new Gson();
                        try {
                            JSONArray array = new JSONObject(response.text).optJSONObject("root").getJSONArray("item");
                            ArrayList<GetNewsData> dataList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                GetNewsData itemData = gson.fromJson(array.getJSONObject(i).toString(), GetNewsData.class);
                                dataList.add(itemData);
                            }

                            if (isMore) {
                                Message msg = new Message();
                                msg.obj = dataList;
                                msg.what = 6;
                                uiHandler.sendMessage(msg);

                                // An empty "more" page removes the load-more listener, so
                                // scrolling to the end stops sending requests. The toast is
                                // skipped in embedded show mode 0.
                                if (dataList.size() == 0) {
                                    adapter.setLoadMoreListener(null);
                                    if (CommonInfo.showMode != 0 || !isComposite) {
                                        ToastUtil.showToast(activity, "無更多新聞");
                                    }
                                }
                            } else {
                                Message msg = new Message();
                                msg.obj = dataList;
                                msg.what = 3;
                                uiHandler.sendMessage(msg);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        if (isComposite) {
                            ToastUtil.showToast(activity, response.message);
                        } else {
                            Message dialogMsg = new Message();
                            dialogMsg.what = 10;
                            dialogMsg.obj = response.message;
                            uiHandler.sendMessage(dialogMsg);
                        }
                    }

                    // Sent on every outcome, including failure, so the refresh spinner always
                    // stops.
                    uiHandler.sendEmptyMessage(2);
                }

                @Override
                public void callbackTimeout() {
                    uiHandler.sendEmptyMessage(2);
                }
            });
        } else {
            RecyclerView current = null;
            if (currentTab == 0) { // text
                if (initData == null)
                    return;

                // The page is captured when the request starts. The result is routed through arg1
                // to that page even if the user swipes away meanwhile. initData.MtkCates_2 must
                // have an entry at this index.
                final int page = viewPager.getCurrentItem();
                String ClientCmd = initData.MtkCates_2[page].ClientCmd;

                View view = viewPager.findViewWithTag("position" + page);
                if (view != null)
                    current = view.findViewById(ViewIds.recycler_view);

                NewsListAdapter adapter;
                String lastID = null;
                ArrayList<GetNewsData> list;
                if (current == null || current.getAdapter() == null) {
                    adapter = null;
                    list = null;
                } else {
                    adapter = (NewsListAdapter) current.getAdapter();

                    list = adapter.getNewsList();
                    if (isMore && list != null && !list.isEmpty()) {
                        lastID = list.get(list.size() - 1).NewsID;
                    }
                }

                // The command template comes from init data. Category commands get the page's
                // CategoryID, and stock-news commands get the portfolio ids, with an empty string
                // when none were built.
                if (ClientCmd.startsWith("GetMtkNewsList")) { //Text
                    ClientCmd = ClientCmd.replace("{{selected_cateid}}", initData.MtkCates_2[page].CategoryID);
                } else if (ClientCmd.startsWith("GetCateNewsList")) { //Section
                    ClientCmd = ClientCmd.replace("{{selected_cateid}}", initData.MtkCates_2[page].CategoryID);
                } else if (ClientCmd.startsWith("GetStockNewsList")) { //個股
                    if (stockIds == null)
                        stockIds = "";
                    ClientCmd = ClientCmd.replace("{{sfchoice_stkids}}", stockIds);
                }

                // The list shown before this request; an empty fresh result uses its first id as
                // the stored top.
                final ArrayList<GetNewsData> previous = list;

                new NewsListRequest(activity).request(ClientCmd, lastID, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response.requestId < lastRequestSeq)
                            return;
                        lastRequestSeq = response.requestId;

                        if (response.status == 0 && response.errorCode == 0) {
                            Gson gson = new Gson();
                            try {
                                JSONArray array = new JSONObject(response.text).optJSONObject("root").getJSONArray("item");
                                ArrayList<GetNewsData> dataList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    GetNewsData itemData = gson.fromJson(array.getJSONObject(i).toString(), GetNewsData.class);
                                    dataList.add(itemData);
                                }

                                if (isMore) {
                                    Message newMsg = new Message();
                                    newMsg.arg1 = page;
                                    newMsg.obj = dataList;
                                    newMsg.what = 5;
                                    uiHandler.sendMessage(newMsg);
                                } else {
                                    // Keeps a per-category last-read marker. Example: stored top
                                    // N5, new list N8, N7, N6, N5. Three items sit above N5, so
                                    // the banner says three new items. The line moves to N5, where
                                    // the decoration draws its label, and the top becomes N8. If
                                    // the stored top is not in the new list, the count equals the
                                    // list size.
                                    String key = initData.MtkCates_2[page].CategoryID;
                                    int previousIndex = 0;
                                    if (dataList.isEmpty()) {
                                        if (previous != null && !previous.isEmpty()) {
                                            newsPrefs.putString("LastNewsTop_" + key, previous.get(0).NewsID);
                                        }
                                        // An empty result removes the line marker and clears the
                                        // decoration, so no stale label stays drawn.
                                        newsPrefs.remove("LastNewsLine_" + key);
                                        if (lastReadDecorations.containsKey(key)) {
                                            lastReadDecorations.get(key).setHighlightTag(null);
                                        }
                                        if (CommonInfo.showMode != 0 || !isComposite) {
                                            ToastUtil.showToast(activity, "無更多新聞");
                                        }
                                    } else {
                                        if (newsPrefs.containsKey("LastNewsTop_" + key)) {
                                            String id = newsPrefs.getString("LastNewsTop_" + key, null);
                                            if (id != null) {
                                                // 計算上次最上筆之前的新增則數
                                                for (int i = 0; i < dataList.size() && !id.equals(dataList.get(i).NewsID); i++) {
                                                    previousIndex++;
                                                }
                                            }

                                            //上次點閱最上筆新聞ID接下來當作上次線的位置ID
                                            newsPrefs.putString("LastNewsLine_" + key, newsPrefs.getString("LastNewsTop_" + key, null));
                                            newsPrefs.putString("LastNewsTop_" + key, dataList.get(0).NewsID);
                                            if (lastReadDecorations.containsKey(key)) {
                                                lastReadDecorations.get(key).setHighlightTag(newsPrefs.getString("LastNewsLine_" + key, null));
                                            }
                                        } else {
                                            newsPrefs.putString("LastNewsTop_" + key, dataList.get(0).NewsID);
                                        }
                                    }

                                    // The first fresh result after entry only clears the flag;
                                    // later fresh results post the new-items count.
                                    if (!isFirstLoad) {
                                        Message addMsg = Message.obtain(uiHandler, 7);
                                        addMsg.arg1 = previousIndex;
                                        uiHandler.sendMessage(addMsg);
                                    } else {
                                        isFirstLoad = false;
                                    }

                                    Message msg_2 = new Message();
                                    msg_2.arg1 = page;
                                    msg_2.obj = dataList;
                                    msg_2.what = 1;
                                    uiHandler.sendMessage(msg_2);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = response.message;
                            uiHandler.sendMessage(msg);
                        }

                        uiHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                        uiHandler.sendEmptyMessage(2);
                    }
                });
            } else if (currentTab == 1) { // video
                // Video paging keys on VideoID and ChannelID, but otherwise mirrors the text
                // branch, including the same last-read marker rules under the LastVideo prefixes.
                if (initData == null || initData.VideoChannel_2 == null)
                    return;

                final int page = viewPager.getCurrentItem();
                String clientCmd = initData.VideoChannel_2[page].ClientCmd;

                NewsListAdapter adapter;
                String lastID = null;
                current = (RecyclerView) viewPager.findViewWithTag("video_position" + page);
                ArrayList<GetVideoData> list;
                if (current == null || current.getAdapter() == null) {
                    adapter = null;
                    list = null;
                } else {
                    adapter = (NewsListAdapter) current.getAdapter();

                    list = adapter.getVideoList();
                    if (isMore && list != null && !list.isEmpty()) {
                        lastID = list.get(list.size() - 1).VideoID;
                    }
                }
                // Only GetVideoList commands receive the channel id; other commands are sent as
                // given.
                String ClientCmd = clientCmd.startsWith("GetVideoList") ? clientCmd.replace("{{selected_channelid}}", initData.VideoChannel_2[page].ChannelID) : clientCmd;

                final ArrayList<GetVideoData> previous = list;

                new NewsVideoListRequest(activity).query(ClientCmd, lastID, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response.requestId < lastRequestSeq)
                            return;
                        lastRequestSeq = response.requestId;

                        if (response.status == 0 && response.errorCode == 0) {
                            Gson gson = new Gson();
                            try {
                                JSONArray array = new JSONObject(response.text).optJSONObject("root").getJSONArray("item");
                                ArrayList<GetVideoData> dataList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Null entries in the item array are skipped instead of being
                                    // parsed.
                                    if (!array.isNull(i)) {
                                        GetVideoData itemData = gson.fromJson(array.getJSONObject(i).toString(), GetVideoData.class);
                                        dataList.add(itemData);
                                    }
                                }

                                if (isMore) {
                                    Message newMsg = new Message();
                                    newMsg.arg1 = page;
                                    newMsg.obj = dataList;
                                    newMsg.what = 14;
                                    uiHandler.sendMessage(newMsg);
                                } else {
                                    String key = initData.VideoChannel_2[page].ChannelID;
                                    int previousIndex = 0;
                                    if (dataList.isEmpty()) {
                                        if (previous != null && !previous.isEmpty()) {
                                            newsPrefs.putString("LastVideoTop_" + key, previous.get(0).VideoID);
                                        }
                                        newsPrefs.remove("LastVideoLine_" + key);
                                        if (lastReadDecorations.containsKey(key)) {
                                            lastReadDecorations.get(key).setHighlightTag(null);
                                        }
                                        if (CommonInfo.showMode != 0 || !isComposite) {
                                            ToastUtil.showToast(activity, "無更多新聞");
                                        }
                                    } else {
                                        if (newsPrefs.containsKey("LastVideoTop_" + key)) {
                                            String id = newsPrefs.getString("LastVideoTop_" + key, null);
                                            if (id != null) {
                                                // 計算上次最上筆之前的新增則數
                                                for (int i = 0; i < dataList.size() && !id.equals(dataList.get(i).VideoID); i++) {
                                                    previousIndex++;
                                                }
                                            }

                                            //上次點閱最上筆影音ID接下來當作上次線的位置ID
                                            newsPrefs.putString("LastVideoLine_" + key, newsPrefs.getString("LastVideoTop_" + key, null));
                                            newsPrefs.putString("LastVideoTop_" + key, dataList.get(0).VideoID);
                                            if (lastReadDecorations.containsKey(key)) {
                                                lastReadDecorations.get(key).setHighlightTag(newsPrefs.getString("LastVideoLine_" + key, null));
                                            }
                                        } else {
                                            newsPrefs.putString("LastVideoTop_" + key, dataList.get(0).VideoID);
                                        }
                                    }

                                    if (!isFirstLoad) {
                                        Message addMsg = Message.obtain(uiHandler, 7);
                                        addMsg.arg1 = previousIndex;
                                        uiHandler.sendMessage(addMsg);
                                    } else {
                                        isFirstLoad = false;
                                    }

                                    Message msg_2 = new Message();
                                    msg_2.arg1 = page;
                                    msg_2.obj = dataList;
                                    msg_2.what = 15;
                                    uiHandler.sendMessage(msg_2);
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = response.message;
                            uiHandler.sendMessage(msg);
                        }

                        uiHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showToast(activity, getMessageProperties(activity).getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                        uiHandler.sendEmptyMessage(2);
                    }
                });
            }
        }
    }

    private void postChannelClick(String channelID) {
        // Reports a channel-icon click. The response and timeout are both ignored.
        new NewsPostEventRequest(activity).request("CLICKCHICON", channelID, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // no need to process response
            }

            @Override
            public void callbackTimeout() {
                // nothing to do
            }
        });
    }

    private void sendFrameChange() {
        String frame = fragmentArgs.getString("FRAME");
        if (frame == null)
            return;

        // Notifies only while windowStatus is 2. The status becomes 0 when the frame equals the
        // compared literal exactly, and 1 for any other frame.
        if (windowStatus == 2) {
            Bundle data = new Bundle();
            data.putString("FRAME", frame);
            windowStatus = frame.equals("FRAME_UP ") ? 0 : 1;
            AppConfig.ObserverRegistry.notifyObservers(
                    EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, data, null
            );
        }
    }

    private void setupInfoDialog(View view) {
        // The dialog is built on the first click and reused. Declarations are sorted by
        // ClientOrder, URL-decoded and joined with newlines. LinkMovementMethod makes links in
        // them clickable, and the text area is a third of the screen width tall.
        view.findViewById(ViewIds.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initData == null)
                    return;

                if (infoDialog == null) {
                    ArrayList<Declarations> list = new ArrayList<>();
                    if (initData.Declarations_2 != null && initData.Declarations_2.length > 0) {
                        list.addAll(Arrays.asList(initData.Declarations_2));
                        Collections.sort(list, new DeclarationComparator());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View content = LayoutInflater.from(activity).inflate(LayoutRes.dialog_news_channel_info, null);
                    ((TextView) content.findViewById(ViewIds.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
                    TextView text = content.findViewById(ViewIds.text);
                    text.getLayoutParams().height = (int) (DisplayUtil.getScreenWidth(activity) / 3f);
                    text.setMovementMethod(new LinkMovementMethod());
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 17));
                    if (!list.isEmpty()) {
                        String content_text = "";
                        for (int i = 0; i < list.size(); i++) {
                            content_text += (i > 0 ? "\n" : "") + URLDecoder.decode(list.get(i).Content);
                        }
                        text.setText(content_text);
                    }
                    ((TextView) content.findViewById(ViewIds.close)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
                    content.findViewById(ViewIds.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    });
                    builder.setView(content);
                    infoDialog = builder.create();
                }
                infoDialog.show();
            }
        });
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType ost, Bundle data, Bundle config) {
        // Only WINDOW_CHANGE is handled here. AFTER_STATUS becomes the new windowStatus and
        // message 4 resizes the title band. WINDOW_TOUCH events reach this method but change
        // nothing.
        if (ost == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = data.getInt("BEFORE_STATUS");
            windowStatus = msg.arg2 = data.getInt("AFTER_STATUS");

            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Each page is a bare RecyclerView tagged "video_position"+index, which the handler and
     * onDestroyView use to find it. The snapshot is restored only on the remembered video page.
     * The decoration key is read from initData.VideoChannel_2, so that array must match the
     * channels passed to setChannels.
     */
    private class VideoPagerAdapter extends PagerAdapter {
        private VideoChannel[] videoChannels;

        @Override
        public int getCount() {
            return videoChannels == null ? 0 : videoChannels.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return URLDecoder.decode(videoChannels[position].Name);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final RecyclerView list = new RecyclerView(activity);
            list.setBackgroundColor(0xFF111416);
            final LinearLayoutManager manager = new LinearLayoutManager(activity);
            list.setLayoutManager(manager);
            final NewsListAdapter adapter = new NewsListAdapter(activity, list, NewsListAdapter.MODE_VIDEO);
            adapter.setImageCache(bitmapCache);
            adapter.setTapListener(new NewsListAdapter.OnItemTapListener() {
                @Override
                public boolean onItemTap(MotionEvent event, int position) {
                    //EventManager:Function="VideoChannelDetail"
                    Bundle data = new Bundle();
                    Bundle config = new Bundle();
                    data.putString("FunctionType", "EventManager");
                    data.putString("FunctionEvent", "VideoChannelDetail");
                    ArrayList<GetVideoData> videoList = adapter.getVideoList();
                    newsPrefs.putBoolean(videoList.get(position).VideoID, true);
                    config.putParcelableArrayList("VideoData", videoList);
                    config.putInt("VideoPosition", position);
                    data.putBundle("Config", config);
                    progressHelper.doFunctionEvent(data, 10001, NewsChannelFragment.this);

                    // Returning false leaves the tap unconsumed after opening the video detail
                    // with request code 10001.
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }

            });

            if (videoPageIndex == position && lastVideoData != null) {//重進來後暫時在當下頁
                adapter.setVideoList(lastVideoData);
                manager.scrollToPositionWithOffset(lastPosition, lastOffset);
            }

            adapter.setLoadMoreListener(new NewsListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNews(true);
                }
            });

            list.setAdapter(adapter);
            container.addView(list);
            // The tag is set after the page is added to the container, but before handler messages
            // for this page can run.
            list.setTag("video_position" + position);

            String channelID = initData.VideoChannel_2[position].ChannelID;

            LastReadLineDecoration decoration;
            // Reusing the decoration per channel keeps loadNews's marker updates visible on a page
            // that the pager has built again.
            if (lastReadDecorations.containsKey(channelID)) {
                decoration = lastReadDecorations.get(channelID);
            } else {
                decoration = new LastReadLineDecoration();
                lastReadDecorations.put(channelID, decoration);
            }
            decoration.setHighlightTag(newsPrefs.getString("LastVideoLine_" + channelID, null));
            list.addItemDecoration(decoration);

            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setChannels(VideoChannel[] channels) {
            if (channels == null) {
                videoChannels = null;
            } else {
                // The array is copied, so the page count only changes through a later setChannels
                // call.
                videoChannels = new VideoChannel[channels.length];
                System.arraycopy(channels, 0, videoChannels, 0, channels.length);
            }
        }
    }

    /**
     * Each page inflates a layout with a list and a message view, and the "position"+index tag
     * goes on that layout, not on the list. Category ids from initData.MtkCates_2 key the read
     * markers, so that array must match the categories passed in.
     */
    private class TextPagerAdapter extends PagerAdapter {
        private MtkCates[] categories;

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return URLDecoder.decode(categories[position].Name);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(activity).inflate(LayoutRes.page_news_channel_text, null);
            ((TextView) view.findViewById(ViewIds.message_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
            final RecyclerView list = view.findViewById(ViewIds.recycler_view);
            list.setBackgroundColor(0xFF111416);
           final LinearLayoutManager manager = new LinearLayoutManager(activity);
            list.setLayoutManager(manager);
            final NewsListAdapter adapter = new NewsListAdapter(activity,list, NewsListAdapter.MODE_NEWS);
            adapter.setTapListener(new NewsListAdapter.OnItemTapListener() {
                @Override
                public boolean onItemTap(MotionEvent event, int id) {
                    //EventManager:Function="NewsChannelDetail"
                    Bundle data = new Bundle();
                    Bundle config = new Bundle();
                    data.putString("FunctionType", "EventManager");
                    data.putString("FunctionEvent", "NewsChannelDetail");
                    ArrayList<GetNewsData> newsList = adapter.getNewsList();
                    newsPrefs.putBoolean(newsList.get(id).NewsID, true);
                    config.putParcelableArrayList("NewsData", newsList);
                    config.putInt("NewsPosition", id);
                    data.putBundle("Config", config);
                    progressHelper.doFunctionEvent(data, 10000, NewsChannelFragment.this);

                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }

            });

            // Only the remembered text page gets the snapshot and scroll offset; other pages wait
            // for loadNews.
            if (textPageIndex == position && lastNewsData != null) {//重進來後暫時在當下頁
                adapter.setNewsList(lastNewsData);
                manager.scrollToPositionWithOffset(lastPosition, lastOffset);
            }

            adapter.setLoadMoreListener(new NewsListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNews(true);
                }
            });
            list.setAdapter(adapter);
            container.addView(view);
            view.setTag("position" + position);

            String categoryID = initData.MtkCates_2[position].CategoryID;

            LastReadLineDecoration decoration;
            if (lastReadDecorations.containsKey(categoryID)) {
                decoration = lastReadDecorations.get(categoryID);
            } else {
                decoration = new LastReadLineDecoration();
                lastReadDecorations.put(categoryID, decoration);
            }
            decoration.setHighlightTag(newsPrefs.getString("LastNewsLine_" + categoryID, null));
            list.addItemDecoration(decoration);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setCategories(MtkCates[] categories) {
            if (categories == null) {
                this.categories = null;
            } else {
                this.categories = new MtkCates[categories.length];
                System.arraycopy(categories, 0, this.categories, 0, categories.length);
            }
        }
    }

    /**
     * Selecting an item moves the pager to the same index, so popup order must match page order.
     * Both popups are dismissed because the holder does not know which one it belongs to.
     */
    private class PopupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        public PopupItemHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(ViewIds.text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (viewPager != null)
                viewPager.setCurrentItem(getAdapterPosition());
            if (textChannelPopup != null)
                textChannelPopup.dismiss();
            if (videoChannelPopup != null)
                videoChannelPopup.dismiss();
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Claiming every event of the double-tap gesture keeps the list from acting on the
            // second tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            String frame = fragmentArgs.getString("FRAME");
            if (frame == null)
                return true;
            Bundle data = new Bundle();
            data.putString("FRAME", frame);
            AppConfig.ObserverRegistry.notifyObservers(
                    EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, data, null
            );

            return true;
        }

    }

    /**
     * Spreads the spacing so every column loses the same width. Width 1000, spacing 24 and 4
     * columns give gap = 250 - (1000 - 72) / 4 = 18. The columns get insets 0/18, 6/12, 12/6 and
     * 18/0, so each is 18 narrower and each gutter is 24. leftAligned carries state from one call
     * to the next, so the result depends on items in a row being measured in order.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private boolean leftAligned = false;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int gap = parent.getWidth() / spanCount - (int) (((float) parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();//取出view的index
            // The first row gets no top spacing, so the grid starts flush with the header line.
            if (position < spanCount) {//取出第一排的top才不會上面也有margin
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }

            if (position % spanCount == 0) {//row first
                outRect.left = 0;
                outRect.right = gap;
                leftAligned = true;
            } else if ((position + 1) % spanCount == 0) {//row last
                leftAligned = false;
                outRect.right = 0;
                outRect.left = gap;
            } else if (leftAligned) {
                leftAligned = false;
                outRect.left = spacing - gap;
                // For the 4-column popup, the second column's right side depends on whether the
                // third column is also the next-to-last one.
                if ((position + 2) % spanCount == 0) {
                    outRect.right = spacing - gap;
                } else {
                    outRect.right = spacing / 2;
                }
            } else if ((position + 2) % spanCount == 0) {
                leftAligned = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - gap;
            } else {
                leftAligned = false;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }

            outRect.bottom = 0;// item bottom
        }
    }

    /**
     * Pads the last row of the five-column grid with empty cells. Twelve channels get 3 padding
     * cells, 15 in all. Padding cells hide the name and icon and ignore clicks.
     */
    private class ChannelGridAdapter extends RecyclerView.Adapter<ChannelGridHolder> {
        private Channels[] channels;
        private int paddingCount;

        @Override
        public void onBindViewHolder(ChannelGridHolder holder, int position) {
            Channels channel = position < channels.length ? channels[position] : null;
            if (channel == null) {
                holder.nameText.setVisibility(View.INVISIBLE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(URLDecoder.decode(channel.Name));
            }

            // The top line is shown on row 0. The bottom line is shown on the last row, numbered
            // (channels.length - 1) / 5, which is row 2 for 12 channels.
            int row = position / 5;
            if (row == 0) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else if (row == (channels.length - 1) / 5) {
                holder.topLine.setVisibility(View.INVISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.INVISIBLE);
                holder.bottomLine.setVisibility(View.INVISIBLE);
            }
            // The channel id is kept as the icon's tag so an icon download can tell whether this
            // recycled cell still shows the same channel. With no stored version, the default
            // string of zeros makes any stamp newer and starts a download. Otherwise the memory
            // cache is tried first and then the saved PNG.
            if (channel == null) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.icon.setTag(null);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setTag(channel.ChannelID);
                if (channel.IconUpdateAt.compareTo(newsPrefs.getString(channel.ChannelID + "_version", "00000000000000")) > 0) {
                    new ChannelIconLoader(holder.icon).execute(channel.ChannelID, channel.IconUpdateAt, channel.IconUrl);
                } else {
                    Bitmap bitmap = bitmapCache.get(channel.ChannelID);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(activity.getFileStreamPath("NewsChannel") + "/" + channel.ChannelID + ".png");
                        holder.icon.setImageBitmap(bitmap);
                        if (bitmap != null)
                            bitmapCache.put(channel.ChannelID, bitmap);
                    } else {
                        holder.icon.setImageBitmap(bitmap);
                    }
                }
            }
        }

        @Override
        public ChannelGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(LayoutRes.item_news_channel_channel, parent, false);
            // A fifth of the screen width makes the cells as tall as they are wide across the five
            // columns.
            view.getLayoutParams().height = DisplayUtil.getScreenWidth(activity) / 5;

            return new ChannelGridHolder(view);
        }

        @Override
        public int getItemCount() {
            // Real channels plus the padding cells that complete the last row.
            return channels == null ? 0 : channels.length + paddingCount;
        }

        public void setChannels(Channels[] channels) {
            if (channels == null) {
                this.channels = null;
                paddingCount = 0;
            } else {
                this.channels = new Channels[channels.length];
                System.arraycopy(channels, 0, this.channels, 0, channels.length);
                // Example: 7 channels leave 7 % 5 = 2 in the last row, so 3 padding cells are
                // added.
                if (this.channels.length % 5 > 0)
                    paddingCount = 5 - this.channels.length % 5;
                else
                    paddingCount = 0;
            }
        }

        public Channels[] getChannels() {
            return channels;
        }
    }

    private class TextChannelPopupAdapter extends RecyclerView.Adapter<PopupItemHolder> {
        private MtkCates[] categories;
        private int selectedIndex;

        @Override
        public void onBindViewHolder(PopupItemHolder holder, int position) {
            // The item at selectedIndex, the pager page when the popup opened, gets the selected
            // background.
            String name = categories[position].Name;
            holder.label.setText(URLDecoder.decode(name));

            if (position == selectedIndex) {
                holder.label.setBackgroundResource(DrawableIds.bg_news_channel_popupwindow_selected);
            } else {
                holder.label.setBackgroundResource(DrawableIds.bg_news_channel_popwindow_normal);
            }
        }

        @Override
        public PopupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(LayoutRes.item_news_channel_popup, parent, false);
            return new PopupItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.length;
        }

        public void setCategories(MtkCates[] categories) {
            if (categories == null) {
                this.categories = null;
            } else {
                this.categories = new MtkCates[categories.length];
                System.arraycopy(categories, 0, this.categories, 0, categories.length);
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    private class VideoChannelPopupAdapter extends RecyclerView.Adapter<PopupItemHolder> {
        private VideoChannel[] channels;
        private int selectedIndex;

        @Override
        public void onBindViewHolder(PopupItemHolder holder, int position) {
            String name = channels[position].Name;
            holder.label.setText(URLDecoder.decode(name));

            if (position == selectedIndex) {
                holder.label.setBackgroundResource(DrawableIds.bg_news_channel_popupwindow_selected);
            } else {
                holder.label.setBackgroundResource(DrawableIds.bg_news_channel_popwindow_normal);
            }
        }

        @Override
        public PopupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(LayoutRes.item_news_channel_popup, parent, false);
            return new PopupItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.length;
        }

        public void setChannels(VideoChannel[] channels) {
            if (channels == null) {
                this.channels = null;
            } else {
                this.channels = new VideoChannel[channels.length];
                System.arraycopy(channels, 0, this.channels, 0, channels.length);
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    private class ChannelGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView nameText;
        private View topLine, bottomLine;

        public ChannelGridHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(0xFF111416);

            icon = itemView.findViewById(ViewIds.icon);
            nameText = itemView.findViewById(ViewIds.text);
            nameText.setTextColor(0xFF82898C);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
            topLine = itemView.findViewById(ViewIds.line_top);
            bottomLine = itemView.findViewById(ViewIds.line_bottom);
            topLine.getLayoutParams().height = DisplayUtil.dpToPx(activity, 1);
            bottomLine.getLayoutParams().height = DisplayUtil.dpToPx(activity, 2);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Padding cells lie past the real channels and do nothing. A real cell opens the
            // channel's sub-category screen with the Channel parcelable and reports the click.
            if (getAdapterPosition() >= channelAdapter.getChannels().length)
                return;

            //EventManager:Function="NewsChannelSubCategory"
            Bundle data = new Bundle();
            Bundle config = new Bundle();
            data.putString("FunctionType", "EventManager");
            data.putString("FunctionEvent", "NewsChannelSubCategory");
            if (channelAdapter.getChannels() != null) {
                config.putParcelable("Channel", channelAdapter.getChannels()[getAdapterPosition()]);
                postChannelClick(channelAdapter.getChannels()[getAdapterPosition()].ChannelID);
            }
            data.putBundle("Config", config);
            progressHelper.doFunctionEvent(data);
        }
    }

    /**
     * Downloads a channel icon on a background thread and saves it as NewsChannel/<id>.png. It
     * records the new version stamp and fills the memory cache. Any exception returns null, which
     * leaves the stored version and cache as they were.
     */
    private class ChannelIconLoader extends AsyncTask<String, Void, Bitmap> {
        private ImageView iconView;
        private String channelID;
        private String iconUpdateAt;

        public ChannelIconLoader(ImageView icon) {
            iconView = icon;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected Bitmap doInBackground(String... params) {
            channelID = params[0];
            iconUpdateAt = params[1];

            try {
                URL url = new URL(params[2]);
                InputStream stream = url.openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();

                File folder = getContext().getFileStreamPath("NewsChannel");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File file = new File(folder.getPath(), channelID + ".png");
                FileOutputStream outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();

                newsPrefs.putString(channelID + "_version", iconUpdateAt);

                bitmapCache.put(channelID, bitmap);

                return bitmap;
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The image is set only if the cell still carries this channel's tag, because a
            // recycled cell may now show another channel. The view reference is then dropped.
            if (iconView.getTag() != null && channelID.equals(iconView.getTag())) {
                iconView.setImageBitmap(bitmap);
            }
            iconView = null;
        }
    }

    /**
     * Copies a bundled icon from assets into app storage in 1 KB chunks and records the table's
     * version stamp. Other IO failures are printed and leave the stored version as it was.
     */
    private class ChannelIconSaver extends AsyncTask<String, Void, Void> {

        @SuppressWarnings("ConstantConditions")
        @Override
        protected Void doInBackground(String... params) {
            String channelID = params[0];
            String iconUpdateAt = params[1];

            try {
                InputStream stream = getContext().getAssets().open("NewsChannel/" + channelID + ".png");

                File folder = getContext().getFileStreamPath("NewsChannel");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(folder.getPath(), channelID + ".png");
                FileOutputStream outStream = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int read = stream.read(b);
                while (read != -1) {
                    outStream.write(b, 0, read);
                    read = stream.read(b);
                }

                outStream.close();
                stream.close();

                newsPrefs.putString(channelID + "_version", iconUpdateAt);
            } catch (FileNotFoundException ex) {
                newsPrefs.remove(channelID + "_version"); // no bundled icon: leave the version unset so the grid downloads it
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Every row gets a 1dp bottom inset. onDraw fills that inset with a grey separator indented
     * 10dp under each child but the last. onDrawOver draws an accent line and a rounded label
     * above the first child whose title view tag equals highlightTag, skipping adapter position 0.
     * Both share linePaint, so each pass sets its colour first.
     */
    private class LastReadLineDecoration extends RecyclerView.ItemDecoration {
        private Paint linePaint, textPaint;
        private Rect textBounds;
        private RectF highlightRect;
        private String highlightTag;
        private String lastReadText = "上次更新到這裡";

        public LastReadLineDecoration() {
            textBounds = new Rect();
            linePaint = new Paint();
            linePaint.setColor(0xFF222527);
            linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

            textPaint = new Paint();
            textPaint.setTextSize(DisplayUtil.dpToPx(activity, 10));
            textPaint.setColor(0xFFE1E1E1);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.getTextBounds(lastReadText, 0, lastReadText.length(), textBounds);
            highlightRect = new RectF();
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, DisplayUtil.dpToPx(activity, 1));
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int count = parent.getChildCount();
            linePaint.setColor(0xFF222527);
            // Stops one short of the child count, so no separator is drawn under the last row.
            for (int i = 0; i < count - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + param.bottomMargin;
                int bottom = DisplayUtil.dpToPx(activity, 1) + top;

                c.drawRect(left + DisplayUtil.dpToPx(activity, 10), top, right, bottom, linePaint);
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            linePaint.setColor(0xFF0C8BCF);

            for (int i = 0, n = parent.getChildCount(); i < n; i++) {
                View child = parent.getChildAt(i);

                String tag = null;
                if (parent.getChildAt(i).findViewById(ViewIds.title) != null) {
                    View titleView = parent.getChildAt(i).findViewById(ViewIds.title);
                    if (titleView != null)
                        tag = (String) titleView.getTag();
                }
                if (parent.getChildAdapterPosition(child) != 0 && highlightTag != null && tag != null && highlightTag.equals(tag)) {
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) child.getLayoutParams();

                    int top = child.getTop();
                    c.drawRect(left, top, right, top + DisplayUtil.dpToPx(activity, 1), linePaint);

                    // The text baseline sits half the text height below the line, and the rounded
                    // box extends 10dp past the text on each side, 2dp above it and 4dp below the
                    // baseline.
                    int centerX = (int) (left + right) / 2;
                    int textLeft = centerX - textBounds.width() / 2;
                    int textTop = top + textBounds.height() / 2;
                    highlightRect.set(textLeft - DisplayUtil.dpToPx(activity, 10),
                            (textTop - textBounds.height() - DisplayUtil.dpToPx(activity, 2)),
                            textLeft + textBounds.width() + DisplayUtil.dpToPx(activity, 10),
                            textTop + DisplayUtil.dpToPx(activity, 4));
                    c.drawRoundRect(highlightRect, DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 10), linePaint);

                    c.drawText(lastReadText, textLeft, textTop, textPaint);

                    // Only the first matching row is marked.
                    break;
                }
            }
        }

        public void setHighlightTag(String tag) {
            highlightTag = tag;
        }
    }

    /**
     * Orders declarations by ClientOrder ascending. Equal values return 0, and Collections.sort is
     * stable, so ties keep the order the server sent.
     */
    private class DeclarationComparator implements Comparator<Declarations> {
        @Override
        public int compare(Declarations lhs, Declarations rhs) {
            if (lhs.ClientOrder > rhs.ClientOrder)
                return 1;
            else if (lhs.ClientOrder < rhs.ClientOrder)
                return -1;
            return 0;
        }
    }
}
