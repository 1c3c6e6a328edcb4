/*
 * Shows one security's detail screen as two stacked tabbed pagers under a quote header, in one of
 * three layouts held in windowStatus: 0 gives the upper pager the whole area, 1 gives it to the
 * lower pager, and 2 splits it. onCreateView builds both pagers from function lists chosen for the
 * current STKItem, and onResume calls requestStockData to send a query telegram.
 * handleQuoteResponse merges the reply into stockItems, rebuilds a pager whose list changed,
 * refreshes the visible pages and subscribes to push quotes. quoteListener parses those pushes
 * into that same item. Observer events, activity results and page listeners share windowStatus and
 * the page indexes, and the handler runs UI work by message number.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.monitor.ForegroundMonitor;
import com.drateto.function.news.StockNewsListV2;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.MenuActions;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.ShapeDrawables;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet.ObserverType;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.DialogFactory;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * 個股詳頁連動分頁-雙
 */
public class StockDetailFrameDouble extends BaseStockDetailFragment
        implements ObserverCallback, RtDiagramFragment.ChartCallback {

    /**
     * Both adapters find their pages through the tags FragmentPagerAdapter gives them, so
     * getFragmentAt returns null for a page the pager has not created yet or has destroyed; every
     * caller here checks for null before using the page.
     */
    private UpPagerAdapter upPagerAdapter;
    private DownPagerAdapter downPagerAdapter;
    /**
     * Function codes of the lower pager, read from the
     * STOCK_DETAIL_FRAME_V2_NEW_DOWN_DEFAULT_FUNCTIONS setting for the current item; entry i is
     * tab i, createFrame builds its page from the code, and simpleDownTitles[i] is the same code
     * with "Simple_" in front.
     */
    private String[] downFunctions; // 下方分頁資料
    /**
     * The quote header added under comprehensive_view_top in onActivityCreated; it is a
     * QuotePriceFragment when CommonInfo.showMode is 3 and a QuotePageFragment otherwise, and
     * onListRefresh casts it to the latter.
     */
    private BaseFragment2 comprehensiveFrame;
    private String[] upFunctions; // 上方分頁資料
    /**
     * Title keys of each pager; the adapters look them up in the message properties in
     * getPageTitle, so each "Simple_<code>" needs an entry there for its tab to show a text.
     */
    private String[] simpleDownTitles;
    private String[] simpleUpTitles;
    /**
     * Overlay container for the stock information page that request 1025 opens and onListRefresh
     * closes; its visibility is what hasCustomBack and handleQuoteResponse test to tell whether
     * the overlay is up.
     */
    private LinearLayout stockInfoContainer;
    private NativeTabFragment nativeStockInfoFragment;
    /**
     * Copy of the bundle that opened the overlay; handleQuoteResponse uses its "functionID" to
     * preselect a menu entry in the StockInfoMenu page, and onListRefresh clears it.
     */
    private Bundle pendingArguments;
    private int downFunctionCount;
    private int upFunctionCount;
    /**
     * Set when a page is selected while its pager is still scrolling, so the page refresh and tab
     * icon work wait until onPageScrollStateChanged reports the idle state.
     */
    private boolean upTabPending = false;
    private boolean downTabPending = false;
    /**
     * Last tab each tab listener saw selected; reset to null whenever an adapter is replaced, so
     * the first selection after the reset, which setupWithViewPager makes, leaves the auto-select
     * flag as it is.
     */
    private TabLayout.Tab upSelectedTab;
    private TabLayout.Tab downSelectedTab;

    private DratetoViewPager upViewPager;
    private DratetoViewPager downViewPager;
    private DratetoTabLayout upTabLayout;
    private DratetoTabLayout downTabLayout;
    /**
     * Set first in onDestroyView; the UI runnable posted by handleQuoteResponse checks it and does
     * nothing once the views are gone.
     */
    private boolean destroyed = false;
    /**
     * userSwitchPending and fromTabClick tell refreshLayoutState that the next layout change came
     * from the user, and from a tab tap in particular, so it logs the expand; refreshLayoutState
     * clears both after applying the layout.
     */
    private boolean userSwitchPending = false;
    private boolean fromTabClick = false;
    /**
     * Layout state: 0 means the upper pager takes the area, 1 the lower pager, 2 both are shown; 2
     * is the default, and onCreateView replaces it with the value kept under WINDOWS_STATUS when
     * one is present.
     */
    private int windowStatus = 2;
    private View rootView;

    /**
     * The function the user last picked in each pager; handleQuoteResponse tries to land on it
     * again after the function lists are reloaded for a new stock.
     */
    private String upDefaultFunction = "";
    private String downDefaultFunction = "";
    /**
     * Set by onItemSelected and cleared by a later page or tab selection; while set,
     * onPageSelected does not make a page the code moved to into the default function.
     */
    private boolean upAutoSelect = false;
    private boolean downAutoSelect = false;
    /**
     * Keeps requestStockData from sending a second query while one is pending; cleared on reply,
     * on timeout, in onStop, when the link comes back, and in handler message 1.
     */
    private boolean requestInProgress = false;
    /**
     * Stays false until the first reply or timeout; until then the page listeners skip pushing the
     * item into a newly selected page.
     */
    private boolean dataLoaded = false;
    /**
     * Tells the next handleQuoteResponse to reload both function lists for the merged item, since
     * the lists are chosen per item.
     */
    private boolean needsRefresh = false;
    /**
     * Limits the pause-deal dialog to one showing per query; requestStockData clears it, and the
     * first builder call that returns a dialog sets it.
     */
    private boolean dialogShown = false;
    /**
     * returnFromNative and the two nativeBack values come from request 1031 and are replayed into
     * the native info page the next time request 1025 opens it; returnFromNative also steers
     * onCreateView to the StockInfoMenu page.
     */
    private boolean returnFromNative = false;
    /**
     * hasPopParams and the three pop values come from request 1032 and are replayed the same way,
     * as request 1032 with result 1, when the overlay opens.
     */
    private boolean hasPopParams = false;
    /**
     * Filled once in onCreate from the comma-separated DISABLE_BEST_FIVE setting; an empty setting
     * leaves the set empty.
     */
    private HashSet<String> disabledFunctions;
    /**
     * Fallback lower function: when the user's lower default is not in the list, the lower pager
     * opens on this function, or on index 0 or 1 by the rules in handleQuoteResponse and
     * onCreateView.
     */
    private String defaultDownFunction = "BestFiveFrame";
    private ImageView bullBearIcon;
    private ImageView daytradeIcon;
    private int nativeBackGroup = 0;
    private int nativeBackIndex = 0;
    /**
     * Value from request 1010, passed to new upper pages as "Transactionstate" and reset to -1 in
     * onDestroyView.
     */
    private int transactionState = -1;
    /**
     * Starts true so the first releaseTelegramSubscription sends a push reset; handleQuoteResponse
     * sets it true again after each new subscription.
     */
    private boolean telegramSent = true;
    private float textSize;
    private PreferenceStore prefs;
    private Drawable shrinkIcon;
    private Drawable newIcon;
    private Drawable expandIcon;
    private Drawable shrinkV2Icon;
    /**
     * Edge length in pixels of every tab icon, 15dp converted in onCreate.
     */
    private int iconSize;
    /**
     * While true, onCreateView removes the lower pager's old pages before setting its adapter; a
     * request 1000 result that reaches an existing page sets it false.
     */
    private boolean upFirstLoad = true;
    private byte[] pendingQuoteData;
    /**
     * Result of request 1000 held back when the target page does not exist yet; createFrame hands
     * it to a new AlertNotification page and drops it, and onDestroyView drops it too.
     */
    private Intent pendingIntent = null;

    private TextView stockIdText;
    private TextView stockTimeText;
    private TextView largeOrderTypeText;
    private TextView stockTypeText;
    private View pricelineView;
    /**
     * Functions that carry a "new" badge until their DOUBLE_NEW_FUNCTION_SHOWN preference is set.
     */
    private List<String> lockedFunctions = Arrays.asList("LargeTrader", "LegalPerson", "NetWorth");
    /**
     * Functions from lockedFunctions still waiting to be marked shown; rebuilt by
     * refreshTabHighlights and shrunk as the click counting finishes each one.
     */
    private List<String> newFunctionPending = new ArrayList<>();
    private MessageDialog popupDialog;
    /**
     * A child can set this to false through CHILDFRAGMENT_NOTIFY_FRAM so the next onDestroyView
     * keeps the pager pages; that call sets it back to true.
     */
    private Boolean resetFragment = Boolean.TRUE;
    /**
     * Settings from request 1032, replayed to the native info page as CMPintPopDType,
     * CMPintPopFType and CMPintPopPosition.
     */
    private int popDType = 0;
    private int popFType = 0;
    private int popPosition = 0;

    /**
     * Position of the page selected in each pager; kept by the page listeners and used to pick the
     * one page that receives pushes and refreshes.
     */
    private int upCurrentIndex;
    private int downCurrentIndex;

    /**
     * Listeners are kept in fields so each programmatic setAdapter or setCurrentItem can run with
     * them detached, which stops onPageSelected from saving a page the user did not choose; the
     * scroll states record the last state each pager reported.
     */
    private ViewPager.OnPageChangeListener upPageChangeListener;
    private ViewPager.OnPageChangeListener downPageChangeListener;
    private TabLayout.OnTabSelectedListener upTabSelectedListener;
    private TabLayout.OnTabSelectedListener downTabSelectedListener;
    private int upScrollState;
    private int downScrollState;

    /**
     * Created with only a callback, so it runs on the looper of the thread that builds this
     * fragment; the telegram and observer paths post here instead of touching views directly, and
     * onDestroyView drops every queued message.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 carries a BEFORE_STATUS and AFTER_STATUS bundle; observers hear of the
                // window change first, then the layout is rebuilt for the new windowStatus.
                case 0:
                    // 通知視窗狀態改變
                    AppConfig.ObserverRegistry.notifyObservers(ObserverType.WINDOW_CHANGE, (Bundle) msg.obj, null);
                    refreshLayoutState();
                    break;
                // Message 1 follows a STOCK_CHANGE event: every cached page in both pagers, not
                // only the visible ones, gets the new item, because any of them may be shown next.
                case 1:
                    // 換股
                    updateTitle(stockItems.get(currentIndex));
                    // 更新 Header
                    updateStockHeader();

                    // 更新 Fragment
                    comprehensiveFrame.setSTKItem(stockItems.get(currentIndex));
                    for (int i = 0; i < upFunctions.length; i++) {
                        BaseFragment2 f = upPagerAdapter.getFragmentAt(getChildFragmentManager(), i);

                        if (f != null)
                            f.setSTKItem(stockItems.get(currentIndex));
                    }

                    for (int i = 0; i < downFunctions.length; i++) {
                        BaseFragment2 f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), i);

                        if (f != null)
                            f.setSTKItem(stockItems.get(currentIndex));
                    }

                    setSoftInputAdjust();
                    comprehensiveFrame.refreshData();
                    // Clears the guard before requestStockData so a query still marked as pending
                    // cannot block this one, and sets needsRefresh so the reply reloads both
                    // function lists for the new stock.
                    requestInProgress = false;

                    dataLoaded = true;

                    needsRefresh = true;
                    requestStockData();
                    break;
                // Message 2 turns paging on or off for the pager named by "FRAME"; the tags,
                // trailing space included, must equal the ones the adapters put in each page's
                // arguments, and any other value turns paging on for both pagers.
                case 2:
                    Bundle scrooBundle = ((Bundle) msg.obj);

                    if (scrooBundle.getString("FRAME", "").equals("FRAME_UP ")) {
                        upViewPager.setPagingEnabled(scrooBundle.getBoolean("IsScroll", true));
                    } else if (scrooBundle.getString("FRAME", "").equals("FRAME_DOWN ")) {
                        downViewPager.setPagingEnabled(scrooBundle.getBoolean("IsScroll", true));
                    } else {
                        upViewPager.setPagingEnabled(true);
                        downViewPager.setPagingEnabled(true);
                    }
                    break;
                // Message 3 is sent on each STOCK_CHANGE event and does nothing.
                case 3:
                    break;
                // Message 4 shows the String in obj in a message dialog.
                case 4:
                    DialogFactory.createMessageDialog(activity, String.class.cast(msg.obj)).show();
                    break;
                // Message 5 delivers a push as the Original and Update items in its data bundle;
                // it stops early when currentIndex has no item, and only the header and the two
                // visible pages receive it.
                case 5:
                    if (stockItems == null || stockItems.size() <= currentIndex) {
                        return false;
                    }

                    STKItem original = (STKItem) msg.getData().getParcelable("Original");
                    STKItem update = (STKItem) msg.getData().getParcelable("Update");

                    comprehensiveFrame.pushStock(original, update);

                    BaseFragment2 fm1 = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

                    if (fm1 != null)
                        fm1.pushStock(original, update);

                    BaseFragment2 fm2 = (BaseFragment2) downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                    if (fm2 != null)
                        fm2.pushStock(original, update);

                    // Shows the time as month/day hour:minute:second with each missing part as
                    // "--", so month "03", day "15", hour "09", minute "30", second "05" gives
                    // "03/15 09:30:05"; any exception shows the placeholder.
                    try {
                        stockTimeText.setText(
                                String.format(
                                        "%s/%s %s:%s:%s"
                                        , (original.month == null ? "--" : original.month)
                                        , (original.day == null ? "--" : original.day)
                                        , (original.hour == null ? "--" : original.hour)
                                        , (original.minute == null ? "--" : original.minute)
                                        , (original.second == null ? "--" : original.second)));
                    } catch (Exception ex) {
                        stockTimeText.setText("--/-- --:--:--");
                    }
                    break;
                // Message 6 is sent by quoteListener after parsePush has updated the current item
                // in place, so the time is read from that item.
                case 6:
                    try {
                        STKItem stkItem = stockItems.get(currentIndex);

                        stockTimeText.setText(
                                String.format(
                                        "%s/%s %s:%s:%s"
                                        , (stkItem.month == null ? "--" : stkItem.month)
                                        , (stkItem.day == null ? "--" : stkItem.day)
                                        , (stkItem.hour == null ? "--" : stkItem.hour)
                                        , (stkItem.minute == null ? "--" : stkItem.minute)
                                        , (stkItem.second == null ? "--" : stkItem.second)));
                    } catch (Exception ex) {
                        stockTimeText.setText("--/-- --:--:--");
                    }
                    break;
                // Message 8 is sent after each quote reply; it acts only when suppressDrawerClose
                // was set in onAttach, and clicks the TechniqueDiagram entry of the right menu if
                // the menu lists it.
                case 8:
                    if (suppressDrawerClose) {
                        // Returns true, which counts the message as handled, when the menu has no
                        // adapter yet.
                        if (menuListView.getAdapter() == null)
                            return true;

                        String[] codeName = ((RightMenuAdapter) menuListView.getAdapter()).getFunctionCodes();
                        int menuIndex = -1;

                        for (int i = 0; i < codeName.length; i++) {
                            // 尋找另開技術線圖選單項目 index
                            if (codeName[i].equals("TechniqueDiagram")) {
                                menuIndex = i;

                                break;
                            }
                        }

                        if (menuIndex > -1) {
                            menuListView.performItemClick(
                                    menuListView.getChildAt(menuIndex)
                                    , menuIndex
                                    , menuListView.getAdapter().getItemId(menuIndex));
                        }
                    }
                    break;
                // Message 9 puts the STKItem in obj into the header and the two visible pages and
                // refreshes them.
                case 9:
                    STKItem tmpStkItem = (STKItem) msg.obj;

                    comprehensiveFrame.setSTKItem(tmpStkItem);

                    setSoftInputAdjust();
                    comprehensiveFrame.refreshData();

                    fm1 = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

                    if (fm1 != null) {
                        fm1.setSTKItem(tmpStkItem);
                        fm1.refreshData();
                    }

                    fm2 = (BaseFragment2) downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                    if (fm2 != null) {
                        fm2.setSTKItem(tmpStkItem);
                        fm2.refreshData();
                    }
                    break;
                // Message 10 is posted by handleQuoteResponse with the chosen upper and lower
                // positions in arg1 and arg2, so the pagers switch after that runnable has rebuilt
                // them; the icons follow windowStatus and the new-function set.
                case 10:
                    upViewPager.setCurrentItem(msg.arg1);
                    downViewPager.setCurrentItem(msg.arg2);
                    upTabLayout.setTabIcon(
                            upCurrentIndex
                            , (windowStatus == 0) ? shrinkIcon : expandIcon
                            , iconSize, iconSize, windowStatus == 0
                            , shrinkV2Icon);

                    if (newFunctionPending.contains(downFunctions[downCurrentIndex])) {
                        downTabLayout.setTabIcon(
                                downCurrentIndex
                                , (windowStatus == 1) ? shrinkIcon : newIcon
                                , iconSize, iconSize, windowStatus == 1
                                , shrinkV2Icon);
                    } else {
                        downTabLayout.setTabIcon(
                                downCurrentIndex
                                , (windowStatus == 1) ? shrinkIcon : expandIcon
                                , iconSize, iconSize, windowStatus == 1
                                , shrinkV2Icon);
                    }

                    if (newFunctionPending.contains(upFunctions[upCurrentIndex])) {
                        upTabLayout.setTabIcon(
                                upCurrentIndex
                                , (windowStatus == 0) ? shrinkIcon : newIcon
                                , iconSize, iconSize, windowStatus == 0
                                , shrinkV2Icon);
                    } else {
                        upTabLayout.setTabIcon(
                                upCurrentIndex
                                , (windowStatus == 0) ? shrinkIcon : expandIcon
                                , iconSize, iconSize, windowStatus == 0
                                , shrinkV2Icon);
                    }
                    break;
                case 11:
                    // Message 11 starts a quote query.
                    requestStockData();
                    break;
                // Message 12 is sent when the code resolves to no market: the pages get the item
                // as it stands, without a reply, and the right menu is rebuilt.
                case 12:
                    if (comprehensiveFrame != null) {
                        comprehensiveFrame.setSTKItem(stockItems.get(currentIndex));
                    }

                    fm1 = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

                    if (fm1 != null) {
                        fm1.setSTKItem(stockItems.get(currentIndex));
                        setSoftInputAdjust();
                        fm1.refreshData();
                        fm1.onActivityResult(BehaviorUtility.seedValue, 0, null);
                    }

                    fm2 = (BaseFragment2) downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                    if (fm2 != null) {
                        fm2.setSTKItem(stockItems.get(currentIndex));
                        setSoftInputAdjust();
                        fm2.refreshData();
                        fm2.onActivityResult(BehaviorUtility.seedValue, 0, null);
                    }

                    refreshRightMenu();

                    break;
                default:
                    // Returning false leaves the message unhandled by this callback.
                    return false;
            }
            return true;
        }
    });

    /**
     * Sends one query telegram for the current item's code. It does nothing without a "TACO"
     * socket or while a query is pending; otherwise it takes the no-market path or waits for the
     * callback, which clears the guard in both the reply and the timeout case.
     */
    private void requestStockData() {
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        } else if (requestInProgress) {
            return;
        }

        requestInProgress = true;
        dialogShown = false;
        String code = stockItems.get(currentIndex).code;
        // MarketCodes.resolveMarket gives -1 for a code it cannot place; that path marks the data
        // loaded, pushes the current item into the pages through message 12, shows a fixed toast
        // and closes the progress dialog.
        int marketID = MarketCodes.resolveMarket(code);

        if (marketID == -1) {
            requestInProgress = false;
            dataLoaded = true;
            handler.sendEmptyMessage(12);
            ToastUtil.show(activity, "\u7121\u6b64\u5831\u50f9\u6b0a\u9650");
            functionHost.dismissProgressDialog();

            return;
        }

        // The reply goes to handleQuoteResponse, which posts its view work to the UI thread;
        // message 8 then runs through the handler with no delay.
        RDXTelegram.sendTelegram(marketID, RDXTelegram.buildPushQueryFieldsUrl(code, null), null, new TelegramCallback() {
            @Override
            public void callback(Response telegramResponse) {
                requestInProgress = false;
                dataLoaded = true;
                handleQuoteResponse(telegramResponse.data);

                pendingQuoteData = null;
                handler.sendEmptyMessageDelayed(8, 0);
            }

            @Override
            public void callbackTimeout() {
                requestInProgress = false;
                dataLoaded = true;
                // On timeout the pages keep their current data; only the guard, the loaded flag, a
                // toast and the progress dialog change.
                ToastUtil.show(
                        activity
                        , messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));

                functionHost.dismissProgressDialog();
            }
        });
    }

    /**
     * Rebuilds the whole constraint set from the layout resource on each call, so connections from
     * an earlier state never stay behind, then animates the change and sets the tab icons. A
     * user-made change to state 0 or 1 is logged with the function now expanded. When the lower
     * pager is expanded while the price line shows, the upper tab strip comes back and the upper
     * page is sent request 1025.
     */
    private void refreshLayoutState() {
        ConstraintSet c = new ConstraintSet();
        ConstraintLayout mainLayout = rootView.findViewById(
                ViewIds.main_layout);
        c.clone(activity, LayoutRes.fragment_stock_detail_frame_double);

        if (windowStatus == 0) {
            if (userSwitchPending)
                BehaviorUtility.getInstance().logDoubleViewExpand(
                        upFunctions
                        , upCurrentIndex
                        , fromTabClick
                        , stockItems.get(currentIndex));
        } else if (windowStatus == 1) {
            if (userSwitchPending) {
                BehaviorUtility.getInstance().logDoubleViewExpand(
                        downFunctions
                        , downCurrentIndex
                        , fromTabClick
                        , stockItems.get(currentIndex));
            }

            // 上分窗開啟走價線
            if (pricelineView.getVisibility() == View.VISIBLE) {
                upTabLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds.slidingUpTabLine)
                        .setVisibility(View.VISIBLE);
                onChartVisibilityChanged(false);
                Fragment f = upPagerAdapter.getFragmentAt(
                        getChildFragmentManager()
                        , upCurrentIndex);

                if (f != null) {
                    f.onActivityResult(1025, 0, null);
                }
            }
        }

        // 設置約束
        applyConstraints(c);

        // The transition lasts 100 ms and is started before applyTo so the constraint change
        // animates; beginDelayedTransition needs API 19.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AutoTransition autoTransition = new AutoTransition();

            autoTransition.setDuration(100);
            TransitionManager.beginDelayedTransition(mainLayout, autoTransition);
        }

        c.applyTo(mainLayout);
        fromTabClick = false;
        userSwitchPending = false;

        // Counts how often a badged lower function is expanded. Each expansion with a stored count
        // below 9 shows the badge and adds one; the tenth finds 9, marks the function shown, drops
        // it from newFunctionPending and clears its badge. In the split layout the badge shows
        // while the count is below 10, and with no icon chosen the tab shows shrinkIcon when
        // expanded and newIcon otherwise.
        if (newFunctionPending.contains(downFunctions[downCurrentIndex])) {
            PreferenceStore prefs = new PreferenceStore(activity);

            prefs.load();

            Drawable icon = null;
            int clickCount = prefs.getInt(
                    String.format(
                            SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT
                            , downFunctions[downCurrentIndex])
                    , 0);

            if (windowStatus == 1) {
                if (clickCount < 9) {
                    icon = newIcon;
                    prefs.putInt(String.format(
                            SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT,
                            downFunctions[downCurrentIndex]), ++clickCount);
                } else {
                    prefs.putBoolean(String.format(
                            SharePreferenceKey.DOUBLE_NEW_FUNCTION_SHOWN,
                            downFunctions[downCurrentIndex]), true);
                    newFunctionPending.remove(
                            downFunctions[downCurrentIndex]);
                    downTabLayout.clearNewIcon(downCurrentIndex);
                }
            } else if (windowStatus == 2 && clickCount < 10) {
                icon = newIcon;
            }

            downTabLayout.setTabIcon(
                    downCurrentIndex
                    , (icon == null) ? ((windowStatus == 1) ? shrinkIcon : newIcon) : icon
                    , iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
        } else {
            downTabLayout.setTabIcon(
                    downCurrentIndex
                    , (windowStatus == 1) ? shrinkIcon : expandIcon
                    , iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
        }

        // Same counting for the upper pager, keyed to state 0; with no icon chosen the tab shows
        // shrinkIcon when expanded and expandIcon otherwise.
        if (newFunctionPending.contains(upFunctions[upCurrentIndex])) {
            PreferenceStore prefs = new PreferenceStore(activity);
            prefs.load();

            Drawable icon = null;
            int clickCount = prefs.getInt(
                    String.format(
                            SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT
                            , upFunctions[upCurrentIndex])
                    , 0);

            if (windowStatus == 0) {
                if (clickCount < 9) {
                    icon = newIcon;
                    prefs.putInt(String.format(
                            SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT,
                            upFunctions[upCurrentIndex]), ++clickCount);
                } else {
                    prefs.putBoolean(String.format(
                            SharePreferenceKey.DOUBLE_NEW_FUNCTION_SHOWN,
                            upFunctions[upCurrentIndex]), true);
                    newFunctionPending.remove(
                            upFunctions[upCurrentIndex]);
                    upTabLayout.clearNewIcon(upCurrentIndex);
                }
            } else if (windowStatus == 2 && clickCount < 10) {
                icon = newIcon;
            }

            upTabLayout.setTabIcon(
                    upCurrentIndex
                    , (icon == null) ? ((windowStatus == 0) ? shrinkIcon : expandIcon) : icon
                    , iconSize, iconSize, windowStatus == 0, shrinkV2Icon);
        } else {
            upTabLayout.setTabIcon(
                    upCurrentIndex
                    , (windowStatus == 0) ? shrinkIcon : expandIcon
                    , iconSize, iconSize, windowStatus == 0, shrinkV2Icon);
        }
    }

    /**
     * Connects edges in ConstraintSet terms, where 3 is TOP and 4 is BOTTOM. In state 0 the lower
     * tab strip, its line and its pager get both edges on the layout bottom, so they have no
     * height and the upper pager reaches the bottom. In state 1 the upper views are pinned to
     * guideline1 the same way and the lower ones fill from guideline1 down. In state 2 the six
     * views are stacked between guidelines 1, 3, 4, 5, 6, 7 and the layout bottom in turn.
     */
    private void applyConstraints(ConstraintSet c) {
        if (windowStatus == 0) {
            c.connect(
                    ViewIds.comprehensive_view_page_up,
                    4,
                    ViewIds.main_layout,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLayout,
                    3,
                    ViewIds.main_layout,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLayout,
                    4,
                    ViewIds.main_layout,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLine,
                    3,
                    ViewIds.main_layout,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLine,
                    4,
                    ViewIds.main_layout,
                    4);

            c.connect(
                    ViewIds.comprehensive_view_page_down,
                    3,
                    ViewIds.main_layout,
                    4);

            c.connect(
                    ViewIds.comprehensive_view_page_down,
                    4,
                    ViewIds.main_layout,
                    4);
        } else if (windowStatus == 1) {
            c.connect(
                    ViewIds.slidingUpTabLayout,
                    3,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.slidingUpTabLayout,
                    4,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.slidingUpTabLine,
                    3,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.slidingUpTabLine,
                    4,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.comprehensive_view_page_up,
                    3,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.comprehensive_view_page_up,
                    4,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLayout,
                    3,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLayout,
                    4,
                    ViewIds.guideline3,
                    3);

            c.connect(
                    ViewIds.slidingDownTabLine,
                    3,
                    ViewIds.guideline3,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLine,
                    4,
                    ViewIds.guideline4,
                    3);

            c.connect(
                    ViewIds.comprehensive_view_page_down,
                    3,
                    ViewIds.guideline4,
                    4);
        } else {
            c.connect(
                    ViewIds.slidingUpTabLayout,
                    3,
                    ViewIds.guideline1,
                    4);

            c.connect(
                    ViewIds.slidingUpTabLayout,
                    4,
                    ViewIds.guideline3,
                    3);

            c.connect(
                    ViewIds.slidingUpTabLine,
                    3,
                    ViewIds.guideline3,
                    4);

            c.connect(
                    ViewIds.slidingUpTabLine,
                    4,
                    ViewIds.guideline4,
                    3);

            c.connect(
                    ViewIds.comprehensive_view_page_up,
                    3,
                    ViewIds.guideline4,
                    4);

            c.connect(ViewIds.comprehensive_view_page_up,
                    4,
                    ViewIds.guideline5,
                    3);

            c.connect(
                    ViewIds.slidingDownTabLayout,
                    3,
                    ViewIds.guideline5,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLayout,
                    4,
                    ViewIds.guideline6,
                    3);

            c.connect(
                    ViewIds.slidingDownTabLine,
                    3,
                    ViewIds.guideline6,
                    4);

            c.connect(
                    ViewIds.slidingDownTabLine,
                    4,
                    ViewIds.guideline7,
                    3);

            c.connect(
                    ViewIds.comprehensive_view_page_down,
                    3,
                    ViewIds.guideline7,
                    4);

            c.connect(
                    ViewIds.comprehensive_view_page_down,
                    4,
                    ViewIds.main_layout,
                    4);
        }
    }

    /**
     * Fills the code, category and time of the header from the current item; any exception, such
     * as an index with no item, shows "-" and the time placeholder.
     */
    private void updateStockHeader() {
        try {
            STKItem stkItem = stockItems.get(currentIndex);

            stockIdText.setText(stkItem.code);
            stockTypeText.setText(StockDetailHelper.getCategoryName(activity, stkItem.marketType, stkItem.type));
            stockTimeText.setText(String.format(
                    "%s/%s %s:%s:%s"
                    , stkItem.month == null ? "--" : stkItem.month
                    , stkItem.day == null ? "--" : stkItem.day
                    , stkItem.hour == null ? "--" : stkItem.hour
                    , stkItem.minute == null ? "--" : stkItem.minute
                    , stkItem.second == null ? "--" : stkItem.second));
        } catch (Exception e) {
            stockIdText.setText("-");
            stockTimeText.setText("--/-- --:--:--");
        }
    }

    /**
     * 初始化底部按鈕
     */
    private void initBottomButtons() {
        // Binds each child of the host's button bar to the code and name at the same index in the
        // comma-separated config lists, the trade lists when trading is on and the product type or
        // telecom login allows it; the lists need at least as many entries as the bar has
        // children. Known codes get their own icon and click handling, and any other code loads
        // "<code>.png" from app files.
        LinearLayout buttonMenu = functionHost.getButtonMenu();
        String[] buttonCode;
        String[] buttonName;

        if (CommonInfo.isTrade && (CommonInfo.productType != 100003
                || CommonInfo.isLoginInTelecom)) {
            buttonCode = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_CODE_V1_DEFAULT_TRADE")
                    .split(",");
            buttonName = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_NAME_V1_DEFAULT_TRADE")
                    .split(",");
        } else {
            buttonCode = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_CODE_V1_DEFAULT")
                    .split(",");
            buttonName = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_NAME_V1_DEFAULT")
                    .split(",");
        }

        for (int i = 0; i < buttonMenu.getChildCount(); i++) {
            ViewGroup menu = (ViewGroup) buttonMenu.getChildAt(i);
            ImageView iconImage = (ImageView) menu.getChildAt(0);

            // Every button gets a full-width 26dp icon, a centred 10dp label, and one label color
            // for the pressed and focused states and another for all other states.
            iconImage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            iconImage.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), 26);
            iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            TextView n = (TextView) menu.getChildAt(1);

            n.setGravity(Gravity.CENTER);
            n.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 10));

            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{},
            }, new int[]{0xFF1B7EE4, 0xFF1B7EE4, 0xFF414A4C});

            n.setTextColor(colorStateList);

            if (buttonCode[i].equals("BUTTOM_B1")) {
                // For product type 100005 the first button shows the selected broker's icon,
                // chosen by its pid, and the broker's name; an empty pid shares the icon used for
                // "MTK", and an unknown pid leaves the icon unchanged.
                if (CommonInfo.productType == 100005) {
                    String pid = CommonInfo.mySelectedBroker.getPid();

                    if (TextUtils.isEmpty(pid) || pid.equals("MTK")) {
                        iconImage.setImageResource(DrawableIds.btn_short_home);
                    } else if (pid.equals("PSC")) {
                        iconImage.setImageResource(DrawableIds.bk_tabbar_psc);
                    } else if (pid.equals("MLS")) {
                        iconImage.setImageResource(DrawableIds.bk_tabbar_mls);
                    } else if (pid.equals("ESUN")) {
                        iconImage.setImageResource(DrawableIds.bk_tabbar_esun);
                    } else if (pid.equals("WLS")) {
                        iconImage.setImageResource(DrawableIds.bk_tabbar_wls);
                    }

                    // The index and the array are copied into final locals because the anonymous
                    // listener can capture only effectively final values.
                    final int f = i;
                    final String[] a = buttonCode;

                    menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            functionHost.refreshBottomLayoutOld();

                            BehaviorUtility.getInstance().logBottomMenuClick(
                                    activity
                                    , a[f]
                                    , f);

                            MenuActions.execute(
                                    activity
                                    , a[f]
                                    , null
                                    , functionHost
                                    , null);
                        }
                    });

                    n.setText(CommonInfo.mySelectedBroker.getName());
                } else {
                    // The state list takes the pressed image for the pressed and focused states
                    // and the normal image for the 0 entry, which matches any state.
                    Drawable[] drawers = new Drawable[3];
                    int[] status = new int[3];
                    final int f = i;
                    final String[] a = buttonCode;

                    status[0] = android.R.attr.state_pressed;
                    status[1] = android.R.attr.state_focused;
                    status[2] = 0;
                    drawers[0] = getResources().getDrawable(
                            DrawableIds.bk_tabbar_index1_p);
                    drawers[1] = getResources().getDrawable(
                            DrawableIds.bk_tabbar_index1_p);
                    drawers[2] = getResources().getDrawable(
                            DrawableIds.bk_tabbar_index1_n);
                    iconImage.setImageDrawable(ShapeDrawables.createStateDrawable(status, drawers));
                    menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            functionHost.refreshBottomLayoutOld();

                            MenuActions.execute(
                                    activity
                                    , a[f]
                                    , null
                                    , functionHost,
                                    null);
                        }
                    });
                }
            } else if (buttonCode[i].equals("BUTTOM_B2")) {
                Drawable[] drawers = new Drawable[3];
                int[] status = new int[3];
                final int f = i;
                final String[] a = buttonCode;

                status[0] = android.R.attr.state_pressed;
                status[1] = android.R.attr.state_focused;
                status[2] = 0;
                drawers[0] = getResources().getDrawable(DrawableIds.bk_tabbar_index2_p);
                drawers[1] = getResources().getDrawable(DrawableIds.bk_tabbar_index2_p);
                drawers[2] = getResources().getDrawable(DrawableIds.bk_tabbar_index2_n);
                iconImage.setImageDrawable(ShapeDrawables.createStateDrawable(status, drawers));
                n.setText(buttonName[i]);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(
                                activity
                                , a[f]
                                , f);

                        MenuActions.execute(
                                activity
                                , a[f]
                                , null
                                , functionHost
                                , null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B3")) {
                Drawable[] drawers = new Drawable[3];
                int[] status = new int[3];
                final int f = i;
                final String[] a = buttonCode;

                status[0] = android.R.attr.state_pressed;
                status[1] = android.R.attr.state_focused;
                status[2] = 0;
                drawers[0] = getResources().getDrawable(DrawableIds.bk_tabbar_index3_p);
                drawers[1] = getResources().getDrawable(DrawableIds.bk_tabbar_index3_p);
                drawers[2] = getResources().getDrawable(DrawableIds.bk_tabbar_index3_n);
                iconImage.setImageDrawable(ShapeDrawables.createStateDrawable(status, drawers));
                n.setText(buttonName[i]);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(
                                activity
                                , a[f]
                                , f);

                        MenuActions.execute(
                                activity
                                , a[f]
                                , null
                                , functionHost,
                                null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B4")) {
                Drawable[] drawers = new Drawable[3];
                int[] status = new int[3];
                final int f = i;
                final String[] a = buttonCode;

                status[0] = android.R.attr.state_pressed;
                status[1] = android.R.attr.state_focused;
                status[2] = 0;
                drawers[0] = getResources().getDrawable(DrawableIds.bk_tabbar_index4_p);
                drawers[1] = getResources().getDrawable(DrawableIds.bk_tabbar_index4_p);
                drawers[2] = getResources().getDrawable(DrawableIds.bk_tabbar_index4_n);
                iconImage.setImageDrawable(ShapeDrawables.createStateDrawable(status, drawers));
                n.setText(buttonName[i]);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(
                                activity
                                , a[f]
                                , f);

                        MenuActions.execute(
                                activity
                                , a[f]
                                , null
                                , functionHost
                                , null);
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B51")) {
                Drawable drawers[] = new Drawable[3];
                int status[] = new int[3];
                final int f = i;
                final String[] a = buttonCode;
                status[0] = android.R.attr.state_pressed;
                status[1] = android.R.attr.state_focused;
                status[2] = 0;
                drawers[0] = getResources().getDrawable(DrawableIds.bk_tabbar_index5_p);
                drawers[1] = getResources().getDrawable(DrawableIds.bk_tabbar_index5_p);
                drawers[2] = getResources().getDrawable(DrawableIds.bk_tabbar_index5_n);
                iconImage.setImageDrawable(ShapeDrawables.createStateDrawable(status, drawers));
                n.setText(buttonName[i]);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (stockItems != null) {

                            STKItem stk = stockItems.get(currentIndex);
                            // Orders are refused with a toast for market type "05", item type "ZZ"
                            // or a market isRestrictedMarket rejects; otherwise the menu action
                            // gets the item and whether the lower pager shows the odd-lot page.
                            if (!TextUtils.isEmpty(stk.marketType) && ("05".equals(stk.marketType)
                                    || stk.type.equals("ZZ") || isRestrictedMarket(stk.marketType))) {
                                ToastUtil.show(activity, messageProperties.getProperty("O_STOCK_UNAVAILBLE"));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("STKITEM", stk);
                                bundle.putBoolean("ISODDTAB", isOddLotSelected());
                                BehaviorUtility.getInstance().logBottomMenuClick(activity, a[f], f);
                                MenuActions.execute(activity, a[f], null, functionHost, bundle);
                            }
                        }
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B52")) {
                final int f = i;
                final String[] a = buttonCode;

                // This button opens an order for the current item directly, and only falls back to
                // the configured menu action when there is no item list.
                if (CommonInfo.prodID.equals("MTK")) {
                    iconImage.setImageResource(DrawableIds.btn_short_voicebuy);
                } else {
                    iconImage.setImageResource(DrawableIds.btn_short_buy);
                }

                n.setText(buttonName[i]);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (stockItems != null) {

                            STKItem stk = stockItems.get(currentIndex);

                            if (!TextUtils.isEmpty(stk.marketType) && ("05".equals(stk.marketType)
                                    || stk.type.equals("ZZ") || isRestrictedMarket(stk.marketType))) {
                                ToastUtil.show(activity, messageProperties.getProperty("O_STOCK_UNAVAILBLE"));
                            } else {
                                TradeImpl.order.order(activity, stk, 0, "");
                            }

                        } else {
                            BehaviorUtility.getInstance().logBottomMenuClick(
                                    activity
                                    , a[f]
                                    , f);

                            MenuActions.execute(
                                    activity
                                    , a[f]
                                    , null
                                    , functionHost,
                                    null);
                        }
                    }
                });
            } else if (buttonCode[i].equals("BUTTOM_B11")) {
                final int f = i;
                final String[] a = buttonCode;
                iconImage.setImageResource(DrawableIds.btn_short_tradecheck);
                n.setText(buttonName[i]);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BehaviorUtility.getInstance().logBottomMenuClick(
                                activity
                                , a[f]
                                , f);

                        MenuActions.execute(
                                activity
                                , a[f]
                                , null
                                , functionHost,
                                null);
                    }
                });
            } else {
                Drawable d;

                // Reads the icon from the app's private files and closes the stream with
                // try-with-resources; a read failure shows a black drawable instead.
                try (FileInputStream in = activity.openFileInput(buttonCode[i] + ".png")) {
                    d = Drawable.createFromStream(
                            in
                            , buttonCode[i] + ".png");
                } catch (IOException e) {
                    d = new ColorDrawable(Color.BLACK);
                }

                iconImage.setImageDrawable(d);
                n.setText(buttonName[i]);
                final int f = i;
                final String[] a = buttonCode;

                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(
                                activity
                                , a[f]
                                , f);

                        MenuActions.execute(
                                activity
                                , a[f]
                                , null
                                , functionHost
                                , null);
                    }
                });
            }
        }
    }

    /**
     * 設置鍵盤彈起時佈局調整
     */
    private void setSoftInputAdjust() {
        // Called before each refreshData so a soft keyboard opened by a page neither resizes nor
        // pans this layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 釋放現有的Push報價訂閱
     */
    private void releaseTelegramSubscription() {
        // Sends a push reset only when a subscription was made since the last reset, so repeated
        // calls send it once.
        if (telegramSent) {
            telegramSent = false;
            RDXTelegram.sendPushReset();
        }
    }

    /**
     * 處理報價查詢回應並初始化所有分頁 Fragment
     */
    private void handleQuoteResponse(byte[] response) {
        // Called from the telegram callback. It merges the first parsed item into the stored item
        // found through itemTable, records position, item and list in the last-function bundle,
        // posts the view work to the UI thread, and then moves the push subscription to the
        // current code.
        STKItem newItem;
        STKItem newStock;

        newItem = RDXParser.parse(
                RDXParser.ParserType.QUERY
                , CommonUtility.bytesToString(response)).items.get(0);
        // itemTable maps each code to its position in stockItems, so the reply updates the item it
        // belongs to, looked up by code rather than by currentIndex.
        newStock = stockItems.get(itemTable.getInt(newItem.code));

        StockItemUtil.merge(newStock, newItem);
        stockItems.set(itemTable.getInt(newStock.code), newStock);

        Bundle bundle = StockDetailHelper.getLastFunctionBundle();

        bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
        bundle.putParcelable(
                BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA
                , stockItems.get(currentIndex));
        bundle.putParcelableArrayList(
                BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST, stockItems);
        STKItem stkItem = stockItems.get(currentIndex);

        final Bundle b = new Bundle();

        b.putBoolean("IsStockDetailFrame", true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after onDestroyView, and the views it touches are gone by
                // then.
                if (destroyed) {
                    return;
                }

                // Shows the pause-deal dialog if the builder returns one and no dialog is showing
                // or has been shown for this query.
                if ((popupDialog == null || !popupDialog.isShowing()) && !dialogShown) {
                    popupDialog = StockDetailHelper.buildPauseDealDialog(activity, stkItem);

                    if (popupDialog != null) {
                        popupDialog.show();
                        dialogShown = true;
                    }
                }

                updateTitle(stkItem);

                if (!NetworkManager.peekInstance().isSymbolDisabled(stkItem.code)) {
                    functionHost.switchPrePrice(stkItem.productStatus, stkItem.classes);
                }

                updateStockHeader();

                if (stockInfoContainer.getVisibility() == View.VISIBLE
                        && nativeStockInfoFragment != null) {
                    nativeStockInfoFragment.setSTKItem(stockItems.get(currentIndex));
                    nativeStockInfoFragment.refreshData();
                }

                StockStatusHelper.setDayTradeIcon(stkItem, daytradeIcon);

                // On a new stock both function lists are reloaded for the merged item. Each pager
                // is rebuilt only when its list differs in length or in any entry; either way it
                // is moved to the user's default function if present, otherwise to a fallback.
                if (needsRefresh) {
                    needsRefresh = false;
                    Message msg = handler.obtainMessage();
                    String lastUpFunctions[] = upFunctions;
                    Fragment f;
                    boolean diff = false;
                    boolean isDefaultFuncExist = false;
                    // 找不到上方預設功能時先指向第二頁
                    int index = 1;

                    upFunctions = StockDetailHelper.getItemPropertyValues(
                            activity, stkItem, "STOCK_DETAIL_FRAME_V2_NEW_UP_DEFAULT_FUNCTIONS");

                    if (upFunctions == null || lastUpFunctions.length != upFunctions.length) {
                        diff = true;
                    } else {
                        for (int i = 0; i < lastUpFunctions.length; i++) {
                            if (!lastUpFunctions[i].equals(upFunctions[i])) {
                                diff = true;
                                break;
                            }
                        }
                    }

                    // Fallback for the upper pager: index 1, or the last index for a shorter list,
                    // or the RTDiagram page when the list has one. With [StockInfoMenu, NewsList,
                    // RTDiagram] and no default match, index ends at 2; with a one-entry list it
                    // ends at 0.
                    for (int i = 0; i < upFunctions.length; i++) {
                        if (upFunctions[i].equals(upDefaultFunction)) {
                            isDefaultFuncExist = true;
                            index = i;

                            break;
                        }
                    }

                    if (index > upFunctions.length - 1) {
                        index = upFunctions.length - 1;
                    } else if (!isDefaultFuncExist) {
                        for (int i = 0; i < upFunctions.length; i++) {
                            if (upFunctions[i].equalsIgnoreCase("RTDiagram")) {
                                index = i;
                                break;
                            }
                        }
                    }

                    upCurrentIndex = index;

                    // Landing on the user's own choice ends auto-select for the upper pager.
                    if (upFunctions[index].equals(upDefaultFunction)) {
                        upAutoSelect = false;
                    }

                    if (diff) {
                        upFunctionCount = upFunctions.length;
                        simpleUpTitles = new String[upFunctionCount];

                        for (int i = 0; i < upFunctionCount; i++) {
                            simpleUpTitles[i] = "Simple_" + upFunctions[i];
                        }

                        upPagerAdapter.setTitles(simpleUpTitles);

                        {
                            // Listeners come off before the adapter is replaced, so the selection
                            // made below is not saved as the user's page; the odd-lot tab is then
                            // highlighted in both strips, with -1 from indexOfFirstMatch when a
                            // list has no OddLot.
                            upViewPager.removeOnPageChangeListener(upPageChangeListener);
                            upTabLayout.removeOnTabSelectedListener(upTabSelectedListener);
                        }

                        upViewPager.setAdapter(upPagerAdapter);
                        upSelectedTab = null;

                        upViewPager.setCurrentItem(index);
                        upTabLayout.setupWithViewPager(upViewPager, true);

                        upTabLayout.sethighlight_tab(
                                indexOfFirstMatch(
                                        simpleUpTitles
                                        , new String[]{"Simple_OddLot"}));
                        downTabLayout.sethighlight_tab(
                                indexOfFirstMatch(
                                        simpleDownTitles
                                        , new String[]{"Simple_OddLot"}));

                        {
                            upViewPager.addOnPageChangeListener(upPageChangeListener);
                            upTabLayout.addOnTabSelectedListener(upTabSelectedListener);
                        }
                    }
                    // arg1 and arg2 carry the chosen positions to message 10, which applies them
                    // after this runnable; BehaviorUtility.seedValue is the request code this
                    // class sends each page it brings into view.
                    msg.arg1 = index;
                    f = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

                    if (f != null) {
                        f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                    }

                    // The old lower list is kept in the same local for the comparison below.
                    lastUpFunctions = downFunctions;
                    downFunctions = StockDetailHelper.getItemPropertyValues(
                            activity, stkItem, "STOCK_DETAIL_FRAME_V2_NEW_DOWN_DEFAULT_FUNCTIONS");
                    diff = false;

                    if (downFunctions == null || lastUpFunctions.length != downFunctions.length) {
                        diff = true;
                    } else {
                        for (int i = 0; i < lastUpFunctions.length; i++) {
                            if (!lastUpFunctions[i].equals(downFunctions[i])) {
                                diff = true;
                                break;
                            }
                        }
                    }

                    List tmpFunctList = new ArrayList(
                            Arrays.asList(downFunctions));
                    boolean isDefaultExist =
                            tmpFunctList.contains(defaultDownFunction);
                    boolean isDownDefaultFound = false;

                    // Lower fallback: start at 1 when defaultDownFunction is in the list, else 0;
                    // take the user's default when present, otherwise the first case-insensitive
                    // match of defaultDownFunction. With [TransactionDetail, BestFiveFrame,
                    // OddLot] and no default match, index ends at 1.
                    index = (isDefaultExist) ? 1 : 0;

                    for (int i = 0; i < downFunctions.length; i++) {
                        if (downFunctions[i].equals(downDefaultFunction)) {
                            isDownDefaultFound = true;
                            index = i;

                            break;
                        }
                    }

                    if (index > downFunctions.length - 1) {
                        index = downFunctions.length - 1;
                    } else if (!isDownDefaultFound) {
                        for (int i = 0; i < downFunctions.length; i++) {
                            if (downFunctions[i].equalsIgnoreCase(defaultDownFunction)) {
                                index = i;
                                break;
                            }
                        }
                    }

                    downCurrentIndex = index;

                    if (downFunctions[index].equals(downDefaultFunction)) {
                        downAutoSelect = false;
                    }

                    if (diff) {
                        downFunctionCount = downFunctions.length;
                        simpleDownTitles = new String[downFunctionCount];

                        for (int i = 0; i < downFunctionCount; i++) {
                            simpleDownTitles[i] = "Simple_" + downFunctions[i];
                        }

                        {
                            downViewPager.removeOnPageChangeListener(downPageChangeListener);
                            downTabLayout.removeOnTabSelectedListener(downTabSelectedListener);
                        }

                        // The adapter gets its own copy of the titles; getItemPosition returns
                        // POSITION_NONE, so the change notice makes the pager drop every page it
                        // holds before the adapter is set again.
                        downPagerAdapter.setTitles(simpleDownTitles.clone());
                        downPagerAdapter.notifyDataSetChanged();
                        downViewPager.setAdapter(downPagerAdapter);
                        downSelectedTab = null;

                        downViewPager.setCurrentItem(index);
                        downTabLayout.setupWithViewPager(downViewPager, true);

                        {
                            downViewPager.addOnPageChangeListener(downPageChangeListener);
                            downTabLayout.addOnTabSelectedListener(downTabSelectedListener);
                        }
                    }

                    msg.arg2 = index;
                    msg.what = 10;
                    handler.sendMessageDelayed(msg, 0);
                    f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                    if (f != null) {
                        f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                    }
                }

                // After any rebuild the header and the visible upper and lower pages get the
                // merged item, a refresh and the seed request, in that order.
                comprehensiveFrame.setSTKItem(stkItem);

                setSoftInputAdjust();
                comprehensiveFrame.refreshData();
                BaseFragment2 f = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

                if (f != null) {
                    f.setSTKItem(stkItem);
                    setSoftInputAdjust();
                    f.refreshData();
                    f.onActivityResult(BehaviorUtility.seedValue, 0, null);

                    // When the StockInfoMenu page is showing and the overlay left arguments
                    // behind, its menu is set to the overlay's functionID.
                    if (Arrays.asList(upFunctions).indexOf("StockInfoMenu") == upCurrentIndex) {
                        if (pendingArguments != null) {
                            ((StockInfoMenuFragment3) f).selectMenuByCode(pendingArguments.getString("functionID"));
                        }
                    }
                }

                f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                if (f != null) {
                    ((BaseFragment2) f).setSTKItem(stkItem);
                    setSoftInputAdjust();
                    ((BaseFragment2) f).refreshData();
                    ((BaseFragment2) f).onActivityResult(BehaviorUtility.seedValue, 0, null);
                }

                // refreshTabHighlights runs last so the badges match the lists just set.
                loadDefaultFunctions();
                refreshRightMenu();
                // 上方下方窗更新可用 icon 狀態
                refreshTabHighlights();
            }
        });

        // The old push subscription is reset before the new one; the listener is added only if
        // absent, before the read telegram goes out, and nothing is sent for a code with no
        // market.
        releaseTelegramSubscription();
        telegramSent = true;
        if (!NetworkManager.peekInstance().hasMonitorListener(quoteListener))
            NetworkManager.peekInstance().addMonitorListener(quoteListener);

        String code = stockItems.get(currentIndex).code;
        int marketID = MarketCodes.resolveMarket(code);

        if (marketID == -1)
            return;

        RDXTelegram.sendTelegram(marketID, RDXTelegram.buildPushReadUrl(code, null), null, null);
    }

    /**
     * Called with monitored data and keeps only data whose key is the current item's code. The
     * payload is decoded, parsed into the current item in place, and then delivered to the header
     * and the two visible pages on the UI thread in three runnables.
     */
    private DataListener quoteListener = new DataListener() {
        @Override
        public void onData(String canel, String key, byte[] data) {
            if (stockItems == null || !stockItems.get(currentIndex).code.equals(key))
                return;

            final STKItem stkItem = stockItems.get(currentIndex);

            String orginStr = CommonUtility.bytesToString(data);
            orginStr = ByteUtil.decode(orginStr);
            RDXParser.parsePush(stkItem, orginStr);

            // The TRADE_DAY flag is removed from pushFlag after each parse.
            if (stkItem.pushFlag.containsKey("TRADE_DAY")) {
                stkItem.pushFlag.remove("TRADE_DAY");
            }

            handler.sendEmptyMessage(6);

            final String content = orginStr;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    comprehensiveFrame.pushStockContent(content);
                    BaseFragment2 fm1 = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

                    if (fm1 != null) {
                        fm1.pushStockContent(content);

                        // Pushes on a channel whose name contains "_C1" pass their content to the
                        // page without a refreshData.
                        if (!canel.contains("_C1")) {
                            fm1.refreshData();
                        }
                    }
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After each push the pre-price mode and the pause-deal dialog are checked
                    // again, with the same rules as for a query reply.
                    if (!NetworkManager.peekInstance().isSymbolDisabled(stkItem.code)) {
                        functionHost.switchPrePrice(stkItem.productStatus, stkItem.classes);
                    }

                    if ((popupDialog == null || !popupDialog.isShowing()) && !dialogShown) {
                        popupDialog = StockDetailHelper.buildPauseDealDialog(activity, stkItem);

                        if (popupDialog != null) {
                            popupDialog.show();

                            dialogShown = true;
                        }
                    }
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseFragment2 fm2 = (BaseFragment2) downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                    if (fm2 != null) {
                        fm2.pushStockContent(content);

                        if (!canel.contains("_C1")) {
                            fm2.refreshData();
                        }
                    }
                }
            });
        }
    };

    /**
     * Builds a new, empty page for a function code; any code not listed gives a plain
     * BaseFragment2. The quote and RTDiagram pages get this fragment as their callback, so
     * price-line moves reach onPriceLineMoved and onChartVisibilityChanged.
     */
    private BaseFragment2 createFrame(String key) {
        BaseFragment2 f;

        if (key.equals("DetailQuoteFrame")) {
            // 報價
            f = new DetailQuoteFrame();
            ((DetailQuoteFrame) f).setCallback(this);
        } else if (key.equals("AlertNotification")) {
            // 智慧通知
            f = new AlertNotificationFragment();

            // A result from request 1000 that arrived before this page existed is handed over now
            // and cleared, so it is delivered once.
            if (pendingIntent != null) {
                f.onActivityResult(1000, 1, pendingIntent);
                pendingIntent = null;
            }
        } else if (key.equals("TransactionDetail")) {
            // 成交明細
            f = new TransactionDetailFragment();
        } else if (key.equals("DealVolFrame")) {
            // 成交量價
            if (CommonInfo.enableNewMinutePrice) {
                f = new MinutePriceTabs();
            } else {
                f = new MinutePriceFragment2();
            }
        } else if (key.equals("BestFiveFrame") || key.equals("BestFiveFrame2") ) {

            // "BestFiveFrame" and "BestFiveFrame2" share one page type.
            f = new BestFiveFrameFragment();

        } else if (key.equals("NewsList")) {
            // 新聞
            if (configProperties.getProperty(
                    "NEWS_CHANNEL_ON"
                    , "N").equals("Y")
                    || CommonInfo.prodID.equals("MTK")) {
                // The newer news list is used when NEWS_CHANNEL_ON is "Y", an absent setting
                // counting as "N", or when the product id is "MTK".
                f = new StockNewsListV2();
            } else {
                f = new NewsListFragment();
            }
        } else if (key.equals("TrendAnalysis")) {

            f = new TrendAnalysisFragment();

        } else if (key.equals("SmartTrend")) {
            f = new TrendAnalysisFragment();

        } else if (key.equals("FinanceAnalysis")) {
            // 財務分析
            f = new FinanceAnalysisFragment();

        } else if (key.equals("TechniqueDiagram")) {
            // 技術線圖
            f = new ChartPage();
        } else if (key.equals("RTDiagram")) {
            // 分時線圖
            f = new RtDiagramFragment();
            ((RtDiagramFragment) f).setChartCallback(this);
        } else if (key.equals("NoteBook")) {
            f = new NoteBookFragment();
        } else if (key.equals("StockInfoMenu")) {
            // 個股功能表
            f = new StockInfoMenuFragment3();
        } else if (key.equals("LegalPerson")) {
            // 法人進出
            STKItem item = stockItems.get(currentIndex);

            // The page depends on market type: "01", "02" and "06" get SpNewCorpFragment, "03" and
            // "04" get LegalPersonFragment, and any other gets an empty BaseFragment2.
            if (item.marketType.equals("01") || item.marketType.equals("02") || item.marketType.equals("06")) {
                f = new SpNewCorpFragment();
            } else if (item.marketType.equals("03") || item.marketType.equals("04")) {
                f = new LegalPersonFragment();
            } else {
                f = new BaseFragment2();
            }
        } else if (key.equals("OddLot")) {
            // 零股交易
            f = new OddLotFragment();
        } else if (key.equals("NetWorth")) {
            // 淨值
            f = new NetWorthFragment();
        } else if (key.equals("LargeTrader")) {
            // 大戶進出
            f = new LargeTraderFragment();
        } else {
            f = new BaseFragment2();
        }
        return f;
    }

    /**
     * Returns the last index whose title equals any of the patterns, since the loops do not stop
     * at a match, or -1 when none does; titles [Simple_RTDiagram, Simple_OddLot] with pattern
     * Simple_OddLot give 1.
     */
    private int indexOfFirstMatch(String[] simpleTitles, String[] patten) {
        int index = -1;

        for (int i = 0; i < simpleTitles.length; i++) {
            for (int j = 0; j < patten.length; j++) {
                if (simpleTitles[i].equals(patten[j])) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Rebuilds newFunctionPending from lockedFunctions and the shown flags in prefs, then badges
     * each pending function in both strips. A function at index 0 is never badged, because only
     * indexes above 0 are kept, which also drops -1 for a function not in the list.
     */
    private void refreshTabHighlights() {
        upTabLayout.clearNewIcons();
        downTabLayout.clearNewIcons();
        newFunctionPending.clear();

        for (String functionName : lockedFunctions) {
            if (!prefs.getBoolean(
                    String.format(SharePreferenceKey.DOUBLE_NEW_FUNCTION_SHOWN, functionName)
                    , false)) {
                newFunctionPending.add(functionName);
            }
        }

        ArrayList<Integer> disabledUp = new ArrayList<>();
        ArrayList<Integer> disabledDown = new ArrayList<>();

        for (String str : newFunctionPending) {
            int indexUp = new ArrayList<>(Arrays.asList(upFunctions)).indexOf(str);
            if (indexUp > 0) {
                disabledUp.add(indexUp);
            }
            int indexDown = new ArrayList<>(Arrays.asList(downFunctions)).indexOf(str);
            if (indexDown > 0) {
                disabledDown.add(indexDown);
            }
        }

        if (!disabledUp.isEmpty()) {
            upTabLayout.setNewIcons(disabledUp, newIcon, iconSize);
        }
        if (!disabledDown.isEmpty()) {
            downTabLayout.setNewIcons(disabledDown, newIcon, iconSize);
        }

    }

    /**
     * Reads downFunctions at downCurrentIndex, so that index must be in range.
     */
    private boolean isOddLotSelected() {
        return downFunctions[
                downCurrentIndex].equals("OddLot");
    }

    /**
     * Reacts to the user picking another stock. The push subscription is reset first; with
     * IS_FULL_BACK set, only a STOCK_CHANGE event goes out. Otherwise every cached page gets the
     * item and changeStock, badges are cleared, both pagers enter auto-select, and a query starts
     * whose reply reloads the function lists.
     */
    @Override
    protected void onItemSelected(STKItem stkItem) {
        NetworkManager networkManager = NetworkManager.peekInstance();
        RDXTelegram.sendPushReset();

        if (AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK)) {
            AppConfig.ObserverRegistry.notifyObservers(ObserverType.STOCK_CHANGE, null, null);
        } else {
            functionHost.switchDelayHint(
                    networkManager.isSymbolDisabled(
                            stockItems.get(currentIndex).code));
            updateStockHeader();
            STKItem item = stockItems.get(currentIndex);

            for (int i = 0; i < upFunctions.length; i++) {
                BaseFragment2 f = upPagerAdapter.getFragmentAt(getChildFragmentManager(), i);

                if (f != null) {
                    f.setSTKItem(item);
                    f.changeStock();
                }
            }

            // The price line shows data of the old stock, so it is closed before the new data
            // arrives.
            onChartVisibilityChanged(false);

            for (int i = 0; i < downFunctions.length; i++) {
                BaseFragment2 f = (BaseFragment2) downPagerAdapter.getFragmentAt(getChildFragmentManager(), i);

                if (f != null) {
                    f.setSTKItem(item);
                    f.changeStock();
                }
            }

            upTabLayout.clearNewIcons();
            downTabLayout.clearNewIcons();
            needsRefresh = true;
            upAutoSelect = true;
            downAutoSelect = true;

            requestStockData();
        }
    }

    /**
     * Removes the native info page with a normal commit; nothing happens if it was never created.
     */
    protected void removeStockInfoFragment() {
        if (nativeStockInfoFragment == null)
            return;

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.remove(nativeStockInfoFragment);
        ft.commit();
    }

    /**
     * Handles the four observer types registered in onCreateView; any other type is ignored.
     */
    @Override
    public void onObserverEvent(ObserverType type, Bundle bundle, Bundle response) {
        if (type == ObserverType.NOTIFICATION_WINDOW_CHANGE) {
            String frame = bundle.getString("FRAME");

            if (frame == null)
                return;

            // Window state changes: from 2, "FRAME_UP " gives 0 and any other frame gives 1; from
            // 0 only "FRAME_UP " returns to 2, and from 1 only "FRAME_DOWN " does. Tapping the
            // selected upper tab twice goes 2, 0, 2. The result is saved, and message 0 is sent
            // only when the bundle got a before and after state.
            bundle = new Bundle();
            if (windowStatus == 2) {
                userSwitchPending = true;
                bundle.putInt("BEFORE_STATUS", windowStatus);
                windowStatus = frame.equals("FRAME_UP ") ? 0 : 1;
                bundle.putInt("AFTER_STATUS", windowStatus);
            } else if (windowStatus == 0) {
                if (frame.equals("FRAME_UP ")) {
                    bundle.putInt("BEFORE_STATUS", windowStatus);
                    windowStatus = 2;
                    bundle.putInt("AFTER_STATUS", 2);
                }
            } else if (windowStatus == 1) {
                if (frame.equals("FRAME_DOWN ")) {
                    bundle.putInt("BEFORE_STATUS", windowStatus);
                    windowStatus = 2;
                    bundle.putInt("AFTER_STATUS", 2);
                }
            }
            PreferenceStore prefs = new PreferenceStore(activity);

            prefs.load();
            AppConfig.AppPreferences.putInt(
                    BundleKeys.PreferenceKeys.WINDOWS_STATUS
                    , windowStatus);
            prefs.putInt("StockDetailFrameWindowStatus", windowStatus);

            if (!bundle.isEmpty()) {
                Message msg = new Message();

                msg.what = 0;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        } else if (type == ObserverType.STOCK_CHANGE) {
            // A stock change from elsewhere: list, code table and position are reloaded from the
            // last-function bundle, the new code is added to push, and message 1 refreshes the
            // pages.
            Bundle readBundle = StockDetailHelper.getLastFunctionBundle();

            stockItems = readBundle.getParcelableArrayList(
                    BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            itemTable = readBundle.getBundle(
                    BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
            currentIndex = readBundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            RDXTelegram.sendPushAdd(stockItems.get(currentIndex).code);
            Message msg = new Message();
            msg.what = 1;
            msg.setData(response);
            handler.sendMessage(msg);

            int index = 0;

            handler.sendEmptyMessage(3);

            STKItem stkItem = stockItems.get(currentIndex);

            // Reloads the lower list for the new item and rebuilds its pager at the current
            // position, moved down to the last index when the new list is shorter; the listeners
            // are off during the rebuild so it is not saved as a user choice.
            downFunctions = StockDetailHelper.getItemPropertyValues(
                    activity
                    , stkItem
                    , "STOCK_DETAIL_FRAME_V2_NEW_DOWN_DEFAULT_FUNCTIONS"
            );
            index = downViewPager.getCurrentItem();

            if (index > downFunctions.length - 1) {
                index = downFunctions.length - 1;
            }
            downFunctionCount = downFunctions.length;
            simpleDownTitles = new String[downFunctionCount];

            for (int j = 0; j < downFunctionCount; j++) {
                simpleDownTitles[j] = "Simple_" + downFunctions[j];
            }

            downPagerAdapter.setTitles(simpleDownTitles.clone());
            downPagerAdapter.notifyDataSetChanged();

            {
                downViewPager.removeOnPageChangeListener(downPageChangeListener);
                downTabLayout.removeOnTabSelectedListener(downTabSelectedListener);
            }

            downSelectedTab = null;
            downViewPager.setCurrentItem(index);
            downTabLayout.setupWithViewPager(downViewPager, true);

            {
                downViewPager.addOnPageChangeListener(downPageChangeListener);
                downTabLayout.addOnTabSelectedListener(downTabSelectedListener);
            }

            // 上方下方窗更新 icon 狀態
            if (newFunctionPending.contains(
                    downFunctions[index])) {
                downTabLayout.setTabIcon(
                        index
                        , (windowStatus == 1) ? shrinkIcon : newIcon
                        , iconSize, iconSize, windowStatus == 1
                        , shrinkV2Icon);
            } else {
                downTabLayout.setTabIcon(
                        index
                        , (windowStatus == 1) ? shrinkIcon : expandIcon
                        , iconSize, iconSize, windowStatus == 1
                        , shrinkV2Icon);
            }

            Fragment f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

            if (f != null) {
                f.onActivityResult(BehaviorUtility.seedValue, 0, null);
            }
        } else if (type == ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL) {
            if (bundle.getString("FRAME") == null) {
                return;
            }

            // Scroll on or off requests go through message 2, so the pager change runs on the
            // handler's thread.
            Message m = new Message();

            m.what = 2;
            m.obj = bundle;
            handler.sendMessage(m);
        } else if (type == ObserverType.CHILDFRAGMENT_NOTIFY_FRAM) {
            // A child's request to keep its pages through the next onDestroyView.
            if (bundle.containsKey("ResetFragment")) {
                resetFragment = bundle.getBoolean("ResetFragment");
            }
        }
    }

    /**
     * Closes the stock information overlay: its RIGHT edge (2) is tied to the layout's LEFT edge
     * (1), which moves it off to the left, the bottom bar is enabled again, and the page in the
     * container is removed. pendingArguments is cleared whenever the container exists, even if the
     * overlay was not open.
     */
    @Override
    protected void onListRefresh() {
        if (stockInfoContainer == null) {
            return;
        }

        if (stockInfoContainer.getVisibility() == View.VISIBLE) {
            stockInfoContainer.setVisibility(View.GONE);

            if (comprehensiveFrame != null)
                ((QuotePageFragment) comprehensiveFrame).refreshDrawerLayout();

            ConstraintSet c = new ConstraintSet();

            c.clone(activity, LayoutRes.fragment_stock_detail_frame_double);
            c.connect(ViewIds.stock_info_view, 2, ViewIds.main_layout, 1);
            applyConstraints(c);

            ConstraintLayout layout = rootView.findViewById(ViewIds.main_layout);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                AutoTransition autoTransition = new AutoTransition();

                autoTransition.setDuration(100);
                TransitionManager.beginDelayedTransition(layout, autoTransition);
            }

            c.applyTo(layout);
            functionHost.setBottomMenuEnable(true);
            FragmentManager fragmentManager =
                    getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(
                    ViewIds.stock_info_view);

            if (fragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.remove(fragment);
                ft.commit();
            }
        }
        pendingArguments = null;
    }

    /**
     * Puts the floating button at the top right, 960 pixels down, partly transparent; a tap hands
     * the current code to TradeImpl.other.setTendy.
     */
    @Override
    protected void setupTendyButton() {
        tendyButton.setImageResource(DrawableIds.tendy_info);
        tendyButton.setAlpha(120);
        tendyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = stockItems.get(currentIndex).code;

                TradeImpl.other.setTendy(activity, 1, code);
            }
        });
        windowParams.gravity = Gravity.TOP + Gravity.RIGHT;
        windowParams.y = 960;
    }


    /**
     * Shows or hides the price line over the pagers. When it shows, it hides the tab strip of the
     * pager it covers: the upper one in state 2, the lower one in state 1, none in state 0; the
     * code-and-time bar always hides. Hiding the price line restores every strip and the bar.
     */
    @Override
    public void onChartVisibilityChanged(boolean visible) {
        if (visible) {
            if (windowStatus == 2) {
                upTabLayout.setVisibility(View.INVISIBLE);
                rootView.findViewById(ViewIds.slidingUpTabLine).setVisibility(View.INVISIBLE);
            } else if (windowStatus == 1) {
                downTabLayout.setVisibility(View.INVISIBLE);
                rootView.findViewById(ViewIds.slidingDownTabLine).setVisibility(View.INVISIBLE);
            }
            pricelineView.setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.codeAndTimeLayout).setVisibility(View.INVISIBLE);
        } else {
            upTabLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.slidingUpTabLine).setVisibility(View.VISIBLE);
            downTabLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.slidingDownTabLine).setVisibility(View.VISIBLE);
            pricelineView.setVisibility(View.GONE);
            rootView.findViewById(ViewIds.codeAndTimeLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A status with port 0 from "TACO" restarts the query with the guard cleared, so a query lost
     * with the old link cannot block it.
     */
    @Override
    protected void onNetworkStatus(Endpoint s) {
        if (s.port == 0 && s.host.equals("TACO")) {
            requestInProgress = false;

            requestStockData();
        }
    }

    /**
     * Fills the price-line view from the chart data and the current item; lastPrice is not used
     * here.
     */
    @Override
    public void onPriceLineMoved(
            int mode
            , int lastPrice
            , NCData ncData
            , boolean isUpperWindow) {
        StockDetailHelper.updateDiagramQuoteSimple(
                mode, ncData, isUpperWindow, activity
                , stockItems.get(currentIndex), pricelineView);
    }

    /**
     * Reports the price-line view's height to the chart callback; a view that has not been laid
     * out yet reports 0.
     */
    @Override
    public int getChartHeight() {
        return pricelineView.getHeight();
    }

    /**
     * Refreshes only the header with the changed item; the pagers are left as they are.
     */
    @Override
    protected void onItemChanged(STKItem stkItem) {
        comprehensiveFrame.setSTKItem(stkItem);

        setSoftInputAdjust();
        comprehensiveFrame.refreshData();
    }

    /**
     * Back handling: an open overlay closes and consumes the press; a news list in the lower pager
     * with child pages gets request 100 and pops one, consuming it too; anything else returns
     * false so the host handles it.
     */
    @Override
    protected boolean hasCustomBack() {
        boolean hasFragment;

        if (stockInfoContainer.getVisibility() == View.VISIBLE) {
            onListRefresh();
        } else {
            hasFragment = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex) instanceof StockNewsListV2;
            if (hasFragment) {
                Fragment f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);
                hasFragment = f.getChildFragmentManager().getFragments().size() > 0;
                if (hasFragment) {
                    f.onActivityResult(100, 0, null);
                    f.getChildFragmentManager().popBackStack();
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public int softKeyBoardLockScreen() {
        return 2;
    }

    /**
     * Builds the header's arguments from the item list and position. A header found under its
     * class-name tag after recreation is kept; otherwise a new one is added with
     * commitAllowingStateLoss, so the add does not throw after state was saved.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 上分窗設置詳頁參數
        Bundle upDetail = new Bundle();

        upDetail.putSerializable("ItemSet", stockItems);
        upDetail.putInt("currentPosition", currentIndex);
        upDetail.putBoolean("Composite", true);

        if (fragmentArgs.getBoolean("Custom")) {
            upDetail.putBoolean("Custom", true);
        } else {
            upDetail.putBoolean("Custom", false);
        }

        if (CommonInfo.showMode == 3) {
            comprehensiveFrame = (BaseFragment2) getChildFragmentManager().findFragmentByTag(
                    QuotePriceFragment.class.getName());
        } else {
            comprehensiveFrame = (BaseFragment2) getChildFragmentManager().findFragmentByTag(
                    QuotePageFragment.class.getName());
        }

        if (comprehensiveFrame == null) {
            if (CommonInfo.showMode == 3) {
                comprehensiveFrame = new QuotePriceFragment();
            } else {
                comprehensiveFrame = new QuotePageFragment();
            }

            comprehensiveFrame.setArguments(upDetail);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            ft.add(
                    ViewIds.comprehensive_view_top
                    , comprehensiveFrame
                    , comprehensiveFrame.getClass().getName());
            ft.commitAllowingStateLoss();
        } else {
            Fragment.instantiate(activity,
                    comprehensiveFrame.getClass().getName(),
                    upDetail);
        }
    }

    /**
     * Dispatches results by request code; codes 200, 1000, 1001, 1004, 1010, 1031, 1032 and 1025
     * read data without a null check, so their callers must supply it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 200 only records a function code; onResume moves to it and clears it.
        if (requestCode == 200) {
            pendingCode = data.getStringExtra("FUNCTION_CODE");
        } else if (requestCode == 102) {
            STKItem stkItem = stockItems.get(currentIndex);

            // A "Behavior" of "Y" with a non-empty key name logs an event carrying the item's
            // order type before the order path runs.
            if (data != null && data.getStringExtra("Behavior") != null
                    && data.getStringExtra("Behavior").equals("Y")) {
                String behaviorKeyName = data.getStringExtra("BehaviorKeyName");

                if (behaviorKeyName != null && behaviorKeyName.length() > 0) {
                    BehaviorUtility.getInstance().logSimpleEvent(
                            behaviorKeyName
                            , "product_type"
                            , TradeImpl.order.getOrderTypeString(stkItem));
                }
            }
            String marketType = stkItem.marketType;

            // Orders are allowed when the market type is empty, or is none of "05", "07", "08",
            // "09", "11", "12" and "13" with item type other than "ZZ"; a null market type always
            // gets the toast. Market "02" with type "ES" opens an order, "07" shows the toast, and
            // an open odd-lot page sends type 17 instead of 0.
            if (marketType != null && (TextUtils.isEmpty(marketType)
                    || !"05".equals(marketType)
                    && !stkItem.type.equals("ZZ")
                    && !marketType.equals("07")
                    && !marketType.equals("08")
                    && !marketType.equals("09")
                    && !marketType.equals("11")
                    && !marketType.equals("12")
                    && !marketType.equals("13"))) {
                TradeImpl.order.order(activity, stkItem, isOddLotSelected() ? 17 : 0, "");
            } else {
                ToastUtil.show(
                        activity
                        , TradeImpl.accInfo.getMessage("O_STOCK_UNAVAILBLE"));
            }
        } else if (requestCode == 1000) {
            // Request 1000 goes to the first upper page whose code matches FUNCTION_CODE, or, when
            // no upper code matches, the first matching lower page. The data travels only with
            // result code 1. When the page is not created yet, the intent stays in pendingIntent
            // for createFrame.
            pendingCode = data.getStringExtra("FUNCTION_CODE");
            pendingIntent = data;
            boolean handled = false;

            for (int i = 0; i < upFunctions.length; i++) {
                if ((pendingCode != null) && upFunctions[i].equals(pendingCode)) {
                    Fragment f = getChildFragmentManager().findFragmentByTag(
                            "android:switcher:" + ViewIds.comprehensive_view_page_up + ":" + i);

                    if (f != null) {
                        pendingIntent = null;
                        f.onActivityResult(
                                1000
                                , resultCode
                                , resultCode == 1 ? data : null);
                        upFirstLoad = false;
                    }
                    handled = true;
                    break;
                }
            }

            if (!handled) {
                for (int i = 0; i < downFunctions.length; i++) {

                    if ((pendingCode != null) && downFunctions[i].equals(pendingCode)) {
                        Fragment f = getChildFragmentManager().findFragmentByTag(
                                "android:switcher:" + ViewIds.comprehensive_view_page_down + ":" + i);

                        if (f != null) {
                            pendingIntent = null;
                            f.onActivityResult(
                                    1000
                                    , resultCode
                                    , resultCode == 1 ? data : null);
                            upFirstLoad = false;
                        }
                        break;
                    }
                }
            }
        } else if (requestCode == 1001) {
            // Request 1001 is forwarded as request 100 with the data to a created upper page whose
            // code matches; lower pages are not searched.
            pendingCode = data.getStringExtra("FUNCTION_CODE");

            for (int i = 0; i < upFunctions.length; i++) {
                if ((pendingCode != null) && upFunctions[i].equals(pendingCode)) {
                    Fragment f = getChildFragmentManager().findFragmentByTag(
                            "android:switcher:" + ViewIds.comprehensive_view_page_up + ":" + i);

                    if (f != null) {
                        f.onActivityResult(
                                100
                                , resultCode
                                , data);

                        break;
                    }
                }
            }
        } else if (requestCode == 1002) {
            // 1002 and 1003 pass the result code to setCurrentItem with true and false; 1004 sets
            // currentIndex from ItemPosition, 0 when absent.
            setCurrentItem(resultCode, true);
        } else if (requestCode == 1003) {
            setCurrentItem(resultCode, false);
        } else if (requestCode == 1004) {
            currentIndex = data.getIntExtra("ItemPosition", 0);
        } else if (requestCode == 1010) {
            // Stored for the upper pages created afterwards, which read it from their arguments.
            transactionState = data.getIntExtra("TransactionState", 0);
        } else if (requestCode == 1031) {
            // 回應Native需要返回事件
            returnFromNative = true;
            // Request 1031 records where the native info page should go back to and forwards the
            // data to a StockInfoMenu page, checking the upper visible page first and then the
            // lower.
            nativeBackGroup = data.getIntExtra("NativeBackGroup", 0);
            nativeBackIndex = data.getIntExtra("NativeBackIndex", 0);
            Fragment fragment = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

            if (fragment instanceof StockInfoMenuFragment3) {
                upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex)
                        .onActivityResult(1031, 0, data);
            } else {
                fragment = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);
                if (fragment instanceof StockInfoMenuFragment3) {
                    fragment.onActivityResult(1031, 0, data);
                }
            }
        } else if (requestCode == 1032) {
            // Request 1032 records pop settings for the overlay and forwards the data the same
            // way.
            hasPopParams = true;
            popFType = data.getIntExtra("popFType", 0);
            popDType = data.getIntExtra("popDType", 0);
            popPosition = data.getIntExtra("popPosition", 0);
            Fragment fragment = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);

            if (fragment instanceof StockInfoMenuFragment3) {
                upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex)
                        .onActivityResult(1032, 0, data);
            } else {
                fragment = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);
                if (fragment instanceof StockInfoMenuFragment3) {
                    fragment.onActivityResult(1032, 0, data);
                }
            }
        } else if (requestCode == 1025) {
            // Request 1025 opens the overlay. A fresh native page is built, stored back or pop
            // settings are replayed into it, the old page in the container is removed, and either
            // the web page (IS_NATIVE_STOCK_INFO "false") or the native page is added. The
            // overlay's RIGHT edge is tied to the layout's RIGHT edge to bring it in, the bottom
            // bar is disabled, and the bundle is kept in pendingArguments.
            Bundle bundle = data.getExtras();
            String isNativeStockInfo = configProperties.getProperty(
                    "IS_NATIVE_STOCK_INFO"
                    , "true");
            MarketInfoWebFragment webStockInfoFragment =
                    new MarketInfoWebFragment();

            FragmentManager fragmentManager = null;
            Fragment fragment = null;
            int viewID = ViewIds.stock_info_view;

            removeStockInfoFragment();
            nativeStockInfoFragment = new NativeTabFragment();
            fragmentManager = getChildFragmentManager();
            fragment = fragmentManager.findFragmentById(viewID);
            if (returnFromNative) {
                returnFromNative = false;
                Intent i = new Intent();

                i.putExtra("NativeBackGroup", nativeBackGroup);
                i.putExtra("NativeBackIndex", nativeBackIndex);
                i.putExtra("functionID", bundle.getString("functionID"));
                nativeStockInfoFragment.onActivityResult(
                        1031
                        , 1
                        , i);
            }

            if (hasPopParams) {
                hasPopParams = false;
                Intent i = new Intent();
                i.putExtra("CMPintPopDType", popDType);
                i.putExtra("CMPintPopFType", popFType);
                i.putExtra("CMPintPopPosition", popPosition);
                nativeStockInfoFragment.onActivityResult(
                        1032
                        , 1
                        , i);
            }

            if (fragment != null) {
                FragmentManager fm =
                        fragmentManager;
                FragmentTransaction ft = fm.beginTransaction();

                ft.remove(fragment);
                ft.commit();
            }
            if ("false".equals(isNativeStockInfo)) {
                FragmentManager fm =
                        fragmentManager;
                FragmentTransaction ft = fm.beginTransaction();

                ft.add(viewID, webStockInfoFragment);
                ft.commitAllowingStateLoss();
                webStockInfoFragment.setArguments(bundle);
            } else {
                FragmentManager fm =
                        fragmentManager;
                FragmentTransaction ft = fm.beginTransaction();

                ft.add(viewID, nativeStockInfoFragment);
                ft.commitAllowingStateLoss();
                nativeStockInfoFragment.setFragmentBundle(bundle);
            }

            ConstraintSet c = new ConstraintSet();

            c.clone(activity, LayoutRes.fragment_stock_detail_frame_double);
            c.connect(ViewIds.stock_info_view, 2, ViewIds.main_layout, 2);
            applyConstraints(c);

            ConstraintLayout layout = rootView.findViewById(ViewIds.main_layout);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                AutoTransition autoTransition = new AutoTransition();

                autoTransition.setDuration(100);
                TransitionManager.beginDelayedTransition(layout, autoTransition);
            }

            c.applyTo(layout);
            stockInfoContainer.setVisibility(View.VISIBLE);
            functionHost.setBottomMenuEnable(false);
            pendingArguments = new Bundle();
            pendingArguments.putAll(bundle);
        } else if (requestCode == 1026) {
            // 1026 closes the overlay; 101 shows the detail popup for the current item.
            onListRefresh();
        } else if (requestCode == 101) {
            PopupDialogs.showStockDetailPopup(
                    activity
                    , functionHost
                    , fragmentArgs
                    , stockItems.get(currentIndex)
                    , false);
        }

    }

    /**
     * A detail page opened by a long press on the technical chart sets suppressDrawerClose, which
     * makes handler message 8 open the chart from the right menu after each reply.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (fragmentArgs.getBoolean("isLongClickTechDiagram", false)) {
            suppressDrawerClose = true;
        }
    }

    /**
     * Loads the disabled list once, resets the saved page positions on a fresh start, restores
     * both function lists after recreation, and loads icons, sizes and the shared preference
     * store.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (disabledFunctions == null) {
            disabledFunctions = new HashSet<>();

            Properties config = CommonUtility.getConfigProperties(activity);
            String disableBF = config.getProperty("DISABLE_BEST_FIVE", "");

            if (disableBF.length() > 0) {
                String[] functions = disableBF.split(",");

                Collections.addAll(disabledFunctions, functions);
            }
        }

        if (savedInstanceState == null) {
            PreferenceStore prefs = new PreferenceStore(activity);
            prefs.load();

            prefs.remove("StockDetailFrameUpCurrentPage");
            prefs.remove("StockDetailFrameDownCurrentPage");

            // A non-empty list whose current item lacks market or item type sets needsRefresh, so
            // the first reply reloads both function lists for the merged item.
            if (stockItems.size() > 0
                    && (stockItems.get(currentIndex).marketType == null
                    || stockItems.get(currentIndex).type == null)) {
                needsRefresh = true;
            }
        } else {
            upFunctions = savedInstanceState.getStringArray("UpFunction");
            downFunctions = savedInstanceState.getStringArray("DownFunction");
        }

        shrinkIcon = activity.getResources().getDrawable(DrawableIds.ic_shrink_pressed);
        expandIcon = activity.getResources().getDrawable(DrawableIds.ic_expand_v3_pressed);
        shrinkV2Icon = activity.getResources().getDrawable(DrawableIds.ic_shrink_v2_normal);
        newIcon = activity.getResources().getDrawable(DrawableIds.icon_new_mid);
        textSize = DisplayUtil.dpToPx(activity, 12);
        iconSize = DisplayUtil.dpToPx(activity, 15);
        DisplayUtil.dpToPx(activity, 13);

        prefs = new PreferenceStore(activity);
        prefs.load();
    }

    /**
     * Builds the view: resets per-view state, publishes window state and height, registers
     * observers, builds both pagers at their starting pages, the header and the price line,
     * applies the layout and creates the four page listeners. The listeners are attached later, in
     * onResume or handleQuoteResponse, after the pagers are set to their pages.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        upSelectedTab = null;
        downSelectedTab = null;
        destroyed = false;
        initEnabled = true;
        viewCreated = true;
        upScrollState = 0;
        downScrollState = 0;

        super.onCreateView(inflater, container, savedInstanceState);
        activity.invalidateOptionsMenu();
        functionHost.setBottomMenuEnable(true);

        if (!CommonInfo.isTrade) {
            initBottomButtons();
        }

        NetworkManager networkManager =
                NetworkManager.peekInstance();

        functionHost.switchDelayHint(
                networkManager.isSymbolDisabled(
                        stockItems.get(currentIndex).code));

        // windowStatus is kept across detail screens in AppPreferences and starts at 2 when none
        // is stored.
        if (AppConfig.AppPreferences.containsKey(BundleKeys.PreferenceKeys.WINDOWS_STATUS)) {
            windowStatus = AppConfig.AppPreferences.getInt(
                    BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        } else {
            windowStatus = 2;
            AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
        }
        // Publishes 37% of the screen height left after the status bar and action bar; a 2400 px
        // screen with an 80 px status bar and a 150 px action bar gives (2400 - 80 - 150) x 0.37 =
        // 802.9, stored as 802.
        int height = (int) ((DisplayUtil.getScreenHeight(activity) - DisplayUtil.getStatusBarHeight(activity)
                - activity.getResources().getDimensionPixelSize(
                DimenRes.actionbar_height)) * 0.37f);

        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT, height);
        // All four registrations are undone in onDestroyView.
        AppConfig.ObserverRegistry.register(this, ObserverType.STOCK_CHANGE);
        AppConfig.ObserverRegistry.register(this, ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry.register(this, ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        AppConfig.ObserverRegistry.register(this, ObserverType.CHILDFRAGMENT_NOTIFY_FRAM);

        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        upFunctions = StockDetailHelper.getItemPropertyValues(
                activity
                , stockItems.get(currentIndex)
                , "STOCK_DETAIL_FRAME_V2_NEW_UP_DEFAULT_FUNCTIONS");

        upFunctionCount = upFunctions.length;

        downFunctions = StockDetailHelper.getItemPropertyValues(
                activity
                , stockItems.get(currentIndex)
                , "STOCK_DETAIL_FRAME_V2_NEW_DOWN_DEFAULT_FUNCTIONS");

        downFunctionCount = downFunctions.length;

        simpleUpTitles = new String[upFunctionCount];

        for (int i = 0; i < upFunctionCount; i++) {
            simpleUpTitles[i] = "Simple_" + upFunctions[i];
        }

        simpleDownTitles = new String[downFunctionCount];

        for (int i = 0; i < downFunctionCount; i++) {
            simpleDownTitles[i] = "Simple_" + downFunctions[i];
        }

        final View v = rootView = inflater.inflate(
                LayoutRes.fragment_stock_detail_frame_double, container, false);

        if (CommonUtility.isTestMode(activity))
            CommonUtility.setTestTag("StockDetailFrameDouble", v);

        // Consumes every touch that reaches the root, so touches on empty areas do not reach views
        // behind this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 上方分頁 viewpager
        upViewPager = v.findViewById(ViewIds.comprehensive_view_page_up);
        upPagerAdapter = new UpPagerAdapter(getChildFragmentManager());
        upPagerAdapter.removeAllFragments();
        upPagerAdapter.setTitles(simpleUpTitles);
        upViewPager.setAdapter(upPagerAdapter);
        prefs.putInt("info_position", 0);

        // 檢查上方預設頁：未記錄時以 RTDiagram 所在位置為預設
        int defaultUpIndex = 1;

        // Upper start page: the saved page if any, otherwise the RTDiagram page, or 1 if the list
        // has none. A pageName matching an upper function overrides it and becomes the default,
        // and a return from the native page picks StockInfoMenu. The result is clamped to the
        // list: with [StockInfoMenu, RTDiagram] and saved page 4, the index ends at 1.
        if (!prefs.contains("StockDetailFrameUpCurrentPage")) {
            for (int i = 0; i < upFunctions.length; i++) {
                if (upFunctions[i].equalsIgnoreCase("RTDiagram")) {
                    defaultUpIndex = i;
                    break;
                }
            }
        }

        upCurrentIndex = prefs.getInt(
                "StockDetailFrameUpCurrentPage"
                , defaultUpIndex);

        if (pageName != null && pageName.length() > 0 && upFunctions != null) {
            for (int i = 0; i < upFunctions.length; i++) {
                if (upFunctions[i].equals(pageName)) {
                    upCurrentIndex = i;
                    upDefaultFunction = upFunctions[i];
                    pageName = null;
                    break;
                }
            }
        }

        if (returnFromNative && upFunctions != null) {
            for (int i = 0; i < upFunctions.length; i++) {
                if (upFunctions[i].equals("StockInfoMenu")) {
                    upCurrentIndex = i;
                    break;
                }
            }
        }

        AppConfig.AppPreferences.putInt(
                BundleKeys.PreferenceKeys.COMPOSITE_UP_PAGE
                , upCurrentIndex);

        if (upCurrentIndex > upFunctions.length - 1) {
            upCurrentIndex = upFunctions.length - 1;
        }

        AppConfig.AppPreferences.putInt(
                BundleKeys.PreferenceKeys.COMPOSITE_UP_PAGE
                , upCurrentIndex);

        if (TextUtils.isEmpty(upDefaultFunction)) {
            upDefaultFunction = upFunctions[upCurrentIndex];
        }

        // 下方分頁 viewpager
        downViewPager = v.findViewById(ViewIds.comprehensive_view_page_down);
        downPagerAdapter = new DownPagerAdapter(
                getChildFragmentManager());

        // While upFirstLoad is true the lower pager's old pages are removed before the adapter is
        // set.
        if (upFirstLoad) {
            downPagerAdapter.removeAllFragments();
            upFirstLoad = true;
        }

        downPagerAdapter.setTitles(simpleDownTitles.clone());
        downViewPager.setAdapter(downPagerAdapter);
        downCurrentIndex = prefs.getInt(
                "StockDetailFrameDownCurrentPage"
                , -1);
        // A pageName of "OddLot" also switches the window through the lower-frame event: from
        // state 2 to 1, from 1 back to 2, and no change from 0.
        if (pageName != null && pageName.length() > 0) {
            if (pageName.equals("OddLot")) {
                Bundle bundles = new Bundle();

                bundles.putString("FRAME", "FRAME_DOWN ");
                onObserverEvent(ObserverType.NOTIFICATION_WINDOW_CHANGE, bundles, null);
            }
            if (downFunctions != null) {
                for (int i = 0; i < downFunctions.length; i++) {
                    if (downFunctions[i].equals(pageName)) {
                        downCurrentIndex = i;
                        downDefaultFunction = downFunctions[i];
                        pageName = null;
                        break;
                    }
                }
            }
        }

        if (returnFromNative && downFunctions != null) {
            for (int i = 0; i < downFunctions.length; i++) {
                if (downFunctions[i].equals("StockInfoMenu")) {
                    downCurrentIndex = i;
                    break;
                }
            }
        }

        // No saved lower page and no name match: index 1 when defaultDownFunction is in the list,
        // else 0; the index is clamped to the list below.
        if (downCurrentIndex < 0) {
            List tmpFunctList = new ArrayList(
                    Arrays.asList(downFunctions));
            boolean isDefaultFuncExist = tmpFunctList.contains(defaultDownFunction);
            downCurrentIndex = (isDefaultFuncExist) ? 1 : 0;
        }

        AppConfig.AppPreferences.putInt(
                BundleKeys.PreferenceKeys.COMPOSITE_DOWN_PAGE
                , downCurrentIndex);

        if (downCurrentIndex > downFunctions.length - 1) {
            downCurrentIndex = downFunctions.length - 1;
        }

        if (TextUtils.isEmpty(downDefaultFunction)) {
            downDefaultFunction = downFunctions[downCurrentIndex];
        }

        AppConfig.AppPreferences.putInt(
                BundleKeys.PreferenceKeys.COMPOSITE_DOWN_PAGE
                , downCurrentIndex);

        // 上方設置
        upTabLayout =
                v.findViewById(ViewIds.slidingUpTabLayout);
        upTabLayout.setVisibility(View.VISIBLE);
        // setupWithViewPager with autoRefresh true rebuilds the tabs whenever the adapter's data
        // changes; the odd-lot tab of each strip is highlighted.
        upTabLayout.setupWithViewPager(upViewPager, true);
        upTabLayout.setContentDescription("slidingUpTabLayout");
        upTabLayout.sethighlight_tab(indexOfFirstMatch(simpleUpTitles, new String[]{"Simple_OddLot"}));

        // 下方設置
        downTabLayout =
                v.findViewById(ViewIds.slidingDownTabLayout);
        downTabLayout.setVisibility(View.VISIBLE);
        downTabLayout.sethighlight_tab(indexOfFirstMatch(simpleDownTitles, new String[]{"Simple_OddLot"}));
        downTabLayout.setupWithViewPager(downViewPager, true);

        // 設置 color
        v.findViewById(ViewIds.codeAndTimeLayout).setBackgroundColor(0xFF000000);

        stockIdText = v.findViewById(ViewIds.comprehensive_view_text_stock_id);
        stockIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        stockTimeText = v.findViewById(ViewIds.comprehensive_view_text_stock_time);
        stockTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        stockTypeText = v.findViewById(ViewIds.stock_detail_frame_type);
        stockTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 10));

        updateStockHeader();
        largeOrderTypeText = rootView.findViewById(ViewIds.stock_detail_large_order_type);
        largeOrderTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 10));
        bullBearIcon = rootView.findViewById(ViewIds.bullbear_icon);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bullBearIcon.getLayoutParams();

        params.width = DisplayUtil.dpToPx(activity, 10);
        params.height = DisplayUtil.dpToPx(activity, 10);
        daytradeIcon = rootView.findViewById(ViewIds.daytrade_icon);
        params = (RelativeLayout.LayoutParams) daytradeIcon.getLayoutParams();
        params.width = DisplayUtil.dpToPx(activity, 10);
        params.height = DisplayUtil.dpToPx(activity, 10);
        pricelineView = rootView.findViewById(ViewIds.priceline_view);

        // Closing the price line sends request 1025 to the page it covered: the upper page in
        // state 2, the lower in state 1, none in state 0.
        TextView closeBtn = pricelineView.findViewById(ViewIds.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChartVisibilityChanged(false);

                Fragment f = null;

                if (windowStatus == 2) {
                    f = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);
                } else if (windowStatus == 1) {
                    f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);
                }

                pricelineView.setVisibility(View.GONE);
                rootView.findViewById(ViewIds.codeAndTimeLayout).setVisibility(View.VISIBLE);

                if (f != null) {
                    f.onActivityResult(1025, 0, null);
                }
            }
        });
        stockInfoContainer = rootView.findViewById(ViewIds.stock_info_view);

        refreshLayoutState();

        // A page already in the overlay container after recreation means the overlay was open, so
        // the container is shown again and the bottom bar disabled.
        Fragment f = getChildFragmentManager().findFragmentById(ViewIds.stock_info_view);


        if (f != null) {
            f = Fragment.instantiate(activity, f.getClass().getName(), pendingArguments);
            stockInfoContainer.setVisibility(View.VISIBLE);
            functionHost.setBottomMenuEnable(false);
        }

        {
        // Extends TabLayoutOnPageChangeListener so the tab indicator follows the pager. Work for a
        // page selected mid-scroll waits until the pager is idle; then the page gets the item, a
        // refresh and the seed request, and its tab icon is updated.
        upPageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(upTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                upScrollState = state;

                if (state == ViewPager.SCROLL_STATE_IDLE && upTabPending) {
                    upTabPending = false;

                    if (dataLoaded) {
                        BaseFragment2 f = upPagerAdapter.getFragmentAt(
                                getChildFragmentManager()
                                , upCurrentIndex);

                        if (f != null) {
                            f.setSTKItem(stockItems.get(currentIndex));
                            f.refreshData();
                            f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                        }
                    }

                    // Same badge counting as in refreshLayoutState, counted when the upper pager
                    // is expanded and the page settles; with no icon chosen the tab shows
                    // shrinkIcon when expanded and newIcon otherwise.
                    if (newFunctionPending.contains(upFunctions[upCurrentIndex])) {
                        PreferenceStore prefs = new PreferenceStore(
                                activity);

                        prefs.load();

                        Drawable icon = null;
                        int clickCount = prefs.getInt(
                                String.format(
                                        SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT,
                                        upFunctions[upCurrentIndex]),
                                0);

                        if (windowStatus == 0) {
                            if (clickCount < 9) {
                                icon = newIcon;

                                prefs.putInt(
                                        String.format(SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT
                                                , upFunctions[upCurrentIndex])
                                        , ++clickCount);
                            } else {
                                prefs.putBoolean(
                                        String.format(
                                                SharePreferenceKey.DOUBLE_NEW_FUNCTION_SHOWN
                                                , upFunctions[upCurrentIndex])
                                        , true);

                                newFunctionPending.remove(upFunctions[upCurrentIndex]);
                                upTabLayout.clearNewIcon(upCurrentIndex);
                            }
                        } else if (windowStatus == 2 && clickCount < 10) {
                            icon = newIcon;
                        }

                        upTabLayout.setTabIcon(
                                upCurrentIndex
                                , (icon == null) ?
                                        ((windowStatus == 0) ? shrinkIcon : newIcon)
                                        : icon
                                , iconSize, iconSize, windowStatus == 0
                                , shrinkV2Icon);
                    } else {
                        upTabLayout.setTabIcon(
                                upCurrentIndex
                                , (windowStatus == 0) ? shrinkIcon : expandIcon
                                , iconSize, iconSize
                                , windowStatus == 0, shrinkV2Icon);
                    }
                }
            }

            // Saves the new position in prefs and AppPreferences. While auto-select is on, a page
            // the code moves to does not become the default; auto-select stays on only for the
            // last page when that is not index 5, so with 4 functions position 3 keeps it and
            // position 1 ends it. With auto-select off the page becomes upDefaultFunction.
            @Override
            public void onPageSelected(int position) {
                upTabPending = true;
                final int finalPosition = position;

                upCurrentIndex = position;

                if (upAutoSelect) {
                    if (position == upFunctions.length - 1
                            && position != 5) {
                        upAutoSelect = true;
                    } else {
                        upAutoSelect = false;
                    }
                } else {
                    upDefaultFunction = upFunctions[position];
                }

                prefs.putInt(
                        "StockDetailFrameUpCurrentPage"
                        , upCurrentIndex);
                AppConfig.AppPreferences.putInt(
                        BundleKeys.PreferenceKeys.COMPOSITE_UP_PAGE
                        , upCurrentIndex);

                // An idle pager means a jump without a drag, such as a tab tap or setCurrentItem,
                // so the page is handled now and no deferred work is left.
                if (upScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    upTabPending = false;

                    if (dataLoaded) {
                        BaseFragment2 f = upPagerAdapter.getFragmentAt(
                                getChildFragmentManager()
                                , upCurrentIndex);

                        if (f != null) {
                            f.setSTKItem(stockItems.get(currentIndex));
                            f.refreshData();
                            f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                        }
                    }

                    if (newFunctionPending.contains(upFunctions[upCurrentIndex])) {
                        upTabLayout.setTabIcon(
                                finalPosition
                                , (windowStatus == 0) ? shrinkIcon : newIcon
                                , iconSize, iconSize, windowStatus == 0, shrinkV2Icon);
                    } else {
                        upTabLayout.setTabIcon(
                                finalPosition
                                , (windowStatus == 0) ? shrinkIcon : expandIcon
                                , iconSize, iconSize, windowStatus == 0, shrinkV2Icon);
                    }
                }
            }

            @Override
            public void onPageScrolled(
                    int position
                    , float positionOffset
                    , int positionOffsetPixels) {
                super.onPageScrolled(
                        position, positionOffset, positionOffsetPixels);
            }
        };
        }

        {
        // Tapping the selected upper tab toggles the window layout through the same observer event
        // as a "FRAME_UP " request.
        upTabSelectedListener =
                new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                fromTabClick = true;
                userSwitchPending = true;
                Bundle bundle = new Bundle();

                bundle.putString("FRAME", "FRAME_UP ");
                onObserverEvent(
                        ObserverType.NOTIFICATION_WINDOW_CHANGE
                        , bundle, null);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection after an adapter reset finds upSelectedTab null and keeps
                // auto-select; any later one is taken as the user's and ends it.
                if (upSelectedTab != null) {
                    upAutoSelect = false;
                }
                upSelectedTab = tab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
        }

        // 下方
        {
            // Mirror of the upper listener for the lower pager, with the badge counted in state 1,
            // the auto-select exception at index 4, and odd-lot mode switched on the host when the
            // OddLot page is selected.
            downPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(downTabLayout) {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    downScrollState = state;

                    if (state == ViewPager.SCROLL_STATE_IDLE && downTabPending) {
                        downTabPending = false;

                        if (dataLoaded) {
                            BaseFragment2 f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                            if (f != null) {
                                f.setSTKItem(stockItems.get(currentIndex));
                                f.refreshData();
                                f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                            }
                        }

                        if (newFunctionPending.contains(downFunctions[downCurrentIndex])) {
                            PreferenceStore prefs = new PreferenceStore(activity);
                            prefs.load();

                            Drawable icon = null;
                            int clickCount = prefs.getInt(String.format(SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT, downFunctions[downCurrentIndex]), 0);

                            if (windowStatus == 1) {
                                if (clickCount < 9) {
                                    icon = newIcon;
                                    prefs.putInt(String.format(SharePreferenceKey.DOUBLE_NEW_FUNCTION_CLICK_COUNT, downFunctions[downCurrentIndex]), ++clickCount);
                                } else {
                                    prefs.putBoolean(String.format(SharePreferenceKey.DOUBLE_NEW_FUNCTION_SHOWN, downFunctions[downCurrentIndex]), true);
                                    newFunctionPending.remove(downFunctions[downCurrentIndex]);
                                    downTabLayout.clearNewIcon(downCurrentIndex);
                                }
                            } else if (windowStatus == 2 && clickCount < 10) {
                                icon = newIcon;
                            }

                            downTabLayout.setTabIcon(downCurrentIndex, (icon == null) ? ((windowStatus == 1) ? shrinkIcon : newIcon) : icon, iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
                        } else {
                            downTabLayout.setTabIcon(downCurrentIndex, (windowStatus == 1) ? shrinkIcon : expandIcon, iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
                        }

                    }
                }

                @Override
                public void onPageSelected(int position) {
                    downTabPending = true;
                    downCurrentIndex = position;

                    if (downAutoSelect) {
                        if (position == downFunctions.length - 1
                                && position != 4) {
                            downAutoSelect = true;
                        } else {
                            downAutoSelect = false;
                        }
                    } else {
                        downDefaultFunction = downFunctions[position];
                    }

                    prefs.putInt("StockDetailFrameDownCurrentPage", downCurrentIndex);
                    AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.COMPOSITE_DOWN_PAGE, downCurrentIndex);

                    if (downScrollState == ViewPager.SCROLL_STATE_IDLE) {
                        if (dataLoaded) {
                            BaseFragment2 f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);

                            if (f != null) {
                                f.setSTKItem(stockItems.get(currentIndex));
                                f.refreshData();
                                f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                            }
                        }

                        if (newFunctionPending.contains(downFunctions[downCurrentIndex]))
                            downTabLayout.setTabIcon(downCurrentIndex, (windowStatus == 1) ? shrinkIcon : newIcon, iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
                        else
                            downTabLayout.setTabIcon(downCurrentIndex, (windowStatus == 1) ? shrinkIcon : expandIcon, iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
                    }

                    // Opening the OddLot page sets isOddFinanceList in the fragment arguments and
                    // odd-lot mode on the host, whose bottom bar is then redrawn; leaving it
                    // undoes both, but only if the flag was set. functionHost must be a
                    // BaseActivity for the cast.
                    if (isOddLotSelected()) {
                        fragmentArgs.putBoolean("isOddFinanceList", true);
                        ((BaseActivity) functionHost).oddLotMode = true;
                        functionHost.changeOddBottom();
                    } else if (fragmentArgs.containsKey("isOddFinanceList")) {
                        fragmentArgs.remove("isOddFinanceList");
                        ((BaseActivity) functionHost).oddLotMode = false;
                        functionHost.changeOddBottom();
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            };
        }

        {
            // Tapping the selected lower tab toggles the layout as a "FRAME_DOWN " request.
            downTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    fromTabClick = true;
                    userSwitchPending = true;
                    Bundle bundle = new Bundle();

                    bundle.putString("FRAME", "FRAME_DOWN ");
                    onObserverEvent(ObserverType.NOTIFICATION_WINDOW_CHANGE, bundle, null);
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (downSelectedTab != null) {
                        downAutoSelect = false;
                    }
                    downSelectedTab = tab;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            };
        }

        // A popup requested before this view existed is shown once and the request cleared.
        if (AppConfig.pendingPopup) {
            AppConfig.pendingPopup = false;
            STKItem stkItem = stockItems.get(currentIndex);

            PopupDialogs.showStockDetailPopup(
                    activity
                    , functionHost
                    , fragmentArgs
                    , stkItem
                    , false);
        }

        refreshTabHighlights();

        return rootView;
    }

    /**
     * Tears down in order: destroyed goes first so posted runnables stop, then queued messages,
     * observers, NetworkManager's monitor listeners and page listeners are dropped. The pager
     * pages are removed unless a child asked to keep them this once.
     */
    @Override
    public void onDestroyView() {
        destroyed = true;
        super.onDestroyView();

        upSelectedTab = null;
        downSelectedTab = null;

        handler.removeCallbacksAndMessages(null);
        functionHost.switchDelayHint(false);
        AppConfig.ObserverRegistry.unregister(this, ObserverType.STOCK_CHANGE);
        AppConfig.ObserverRegistry.unregister(this, ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry.unregister(this, ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        AppConfig.ObserverRegistry.unregister(this, ObserverType.CHILDFRAGMENT_NOTIFY_FRAM);

        // This asks NetworkManager to clear its monitor listeners, quoteListener included, so
        // handleQuoteResponse adds it again on the next reply.
        NetworkManager.peekInstance().clearMonitorListeners();
        transactionState = -1;

        {
            upViewPager.removeOnPageChangeListener(upPageChangeListener);
            downViewPager.removeOnPageChangeListener(downPageChangeListener);
            upTabLayout.removeOnTabSelectedListener(upTabSelectedListener);
            downTabLayout.removeOnTabSelectedListener(downTabSelectedListener);
        }

        if (resetFragment) {
            upPagerAdapter.removeAllFragments();
            downPagerAdapter.removeAllFragments();
        } else {
            resetFragment = true;
        }
        pendingIntent = null;
        functionHost.refreshBottomLayoutOld();
    }

    /**
     * Removes the keys this screen put into AppPreferences, so the next detail screen starts from
     * defaults.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_UP_PAGE);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_DOWN_PAGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        ForegroundMonitor.getInstance().setActive(false);
    }

    /**
     * Applies a function code left by an activity result: the matching upper page is selected,
     * RTDiagram expands the upper pager, AlertNotification keeps the layout, and any other goes to
     * split, relayed through message 0. Then a query starts and both pagers are put on their pages
     * with listeners detached, icons set, and the visible pages sent the seed request.
     */
    @Override
    public void onResume() {
        super.onResume();
        ForegroundMonitor.getInstance().setActive(true);

        if (pendingCode != null) {
            for (int i = 0; i < upFunctions.length; i++) {
                if (upFunctions[i].equals(pendingCode)) {
                    upCurrentIndex = i;
                    Bundle bundle = new Bundle();
                    bundle.putInt("BEFORE_STATUS", windowStatus);
                    if (upFunctions[i].equals("RTDiagram")) {
                        windowStatus = 0;
                    } else if (!upFunctions[i].equals("AlertNotification")) {
                        windowStatus = 2;
                    }
                    bundle.putInt("AFTER_STATUS", windowStatus);

                    AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
                    PreferenceStore prefs = new PreferenceStore(activity);
                    prefs.load();
                    prefs.putInt("StockDetailFrameWindowStatus", windowStatus);

                    if (!bundle.isEmpty()) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                    break;
                }
            }
            pendingCode = null;
        }

        requestStockData();

        {
            upViewPager.removeOnPageChangeListener(upPageChangeListener);
            upTabLayout.removeOnTabSelectedListener(upTabSelectedListener);
        }

        // setCurrentItem runs before the clamp, and the pager limits an out-of-range position
        // itself; the clamped index is then used for the tab strip and icon.
        upViewPager.setCurrentItem(upCurrentIndex, false);
        if (upCurrentIndex > (upFunctions.length - 1)) {
            upCurrentIndex = upFunctions.length - 1;
        }
        upTabLayout.setScrollPosition(upCurrentIndex, 0, true);
        upTabLayout.setTabIcon(upCurrentIndex, (windowStatus == 0) ? shrinkIcon : expandIcon, iconSize, iconSize, windowStatus == 0, shrinkV2Icon);

        {
            upViewPager.addOnPageChangeListener(upPageChangeListener);
            upTabLayout.addOnTabSelectedListener(upTabSelectedListener);
        }

        if (downCurrentIndex > (downFunctions.length - 1)) {
            downCurrentIndex = downFunctions.length - 1;
        }

        {
            downViewPager.removeOnPageChangeListener(downPageChangeListener);
            downTabLayout.removeOnTabSelectedListener(downTabSelectedListener);
        }

        // With isOddFinanceList set, the lower page is selected after the listeners are back, so
        // onPageSelected sees the change and keeps odd-lot mode in step; otherwise it is selected
        // with them detached.
        boolean oddFinanceList = fragmentArgs.getBoolean("isOddFinanceList", false);

        if (!oddFinanceList) {
            downViewPager.setCurrentItem(downCurrentIndex, false);
        }
        
        // The odd-lot state is applied directly as well, since a selection made with listeners
        // detached runs no listener.
        if (isOddLotSelected()) {
            fragmentArgs.putBoolean("isOddFinanceList", true);
            ((BaseActivity) functionHost).oddLotMode = true;
            functionHost.changeOddBottom();
        } else if (fragmentArgs.containsKey("isOddFinanceList")) {
            fragmentArgs.remove("isOddFinanceList");
            ((BaseActivity) functionHost).oddLotMode = false;
            functionHost.changeOddBottom();
        }

        downTabLayout.setScrollPosition(downCurrentIndex, 0, true);

        if (newFunctionPending.contains(downFunctions[downCurrentIndex])) {
            downTabLayout.setTabIcon(downCurrentIndex, (windowStatus == 1) ? shrinkIcon : newIcon, iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
        } else {
            downTabLayout.setTabIcon(downCurrentIndex, (windowStatus == 1) ? shrinkIcon : expandIcon, iconSize, iconSize, windowStatus == 1, shrinkV2Icon);
        }

        {
            downViewPager.addOnPageChangeListener(downPageChangeListener);
            downTabLayout.addOnTabSelectedListener(downTabSelectedListener);
        }

        if (oddFinanceList) {
            downViewPager.setCurrentItem(downCurrentIndex, false);
        }

        Fragment f = upPagerAdapter.getFragmentAt(getChildFragmentManager(), upCurrentIndex);
        if (f != null) {
            f.onActivityResult(BehaviorUtility.seedValue, 0, null);
        }
        f = downPagerAdapter.getFragmentAt(getChildFragmentManager(), downCurrentIndex);
        if (f != null) {
            f.onActivityResult(BehaviorUtility.seedValue, 0, null);
        }

        if (TradeImpl.accInfo.getTendyInfo()) {
            showTendyInfo();
        }
    }

    /**
     * Both function lists are saved so onCreate can restore them after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("UpFunction", upFunctions);
        outState.putStringArray("DownFunction", downFunctions);
    }

    /**
     * A query cut short by stopping would leave the guard set; clearing it lets onResume query
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        requestInProgress = false;
    }

    /**
     * Shows the guide images once for every product type except 100001, then stores the flag as
     * false.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceStore preferences = new PreferenceStore(activity);
        preferences.load();

        if (CommonInfo.productType != 100001 &&
                preferences.getBoolean(SharePreferenceKey.NEW_FUNCTION_V134_GUIDE_VIEW, true)) {
            PopupDialogs.showGuideImages(
                    activity
                    , new int[]{DrawableIds.refernceline_hint, DrawableIds.new_minute_price_hint}, true);
            preferences.putBoolean(
                    SharePreferenceKey.NEW_FUNCTION_V134_GUIDE_VIEW
                    , false);
        }
    }

    @Override
    protected void onDetailPageRestored(int position) {
        downViewPager.setCurrentItem(position, false);
    }


    @Override
    protected void onPageChangeRequested(int functionIndex) {
        upViewPager.setCurrentItem(functionIndex, true);
    }

    /**
     * Sets the layout after the function lists change: both changed gives 2, only upper gives 0,
     * only lower gives 1, each only if not already set. The state is saved, the layout rebuilt and
     * observers told directly, without the handler. Any open price line is then closed and both
     * visible pages get request 1025.
     */
    @Override
    protected void onFunctionsChanged(boolean isUpper, boolean isLower) {
        if (isUpper || isLower) {
            PreferenceStore prefs = new PreferenceStore(activity);
            prefs.load();
            Bundle bundle = new Bundle();

            if (isUpper && isLower && (windowStatus != 2)) {
                bundle.putInt("BEFORE_STATUS", windowStatus);
                windowStatus = 2;
                bundle.putInt("AFTER_STATUS", 2);
                AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
                prefs.putInt("StockDetailFrameWindowStatus", windowStatus);
                refreshLayoutState();
                AppConfig.ObserverRegistry.notifyObservers(ObserverType.WINDOW_CHANGE, bundle, null);
            } else if (isUpper && !isLower && (windowStatus != 0)) {
                bundle.putInt("BEFORE_STATUS", windowStatus);
                windowStatus = 0;
                AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, windowStatus);
                prefs.putInt("StockDetailFrameWindowStatus", windowStatus);
                bundle.putInt("AFTER_STATUS", windowStatus);
                refreshLayoutState();
                AppConfig.ObserverRegistry.notifyObservers(ObserverType.WINDOW_CHANGE, bundle, null);
            } else if (!isUpper && isLower) {
                if (windowStatus != 1) {
                    bundle.putInt("BEFORE_STATUS", windowStatus);
                    windowStatus = 1;
                    AppConfig.AppPreferences.putInt(
                            BundleKeys.PreferenceKeys.WINDOWS_STATUS
                            , windowStatus);
                    prefs.putInt(
                            "StockDetailFrameWindowStatus"
                            , windowStatus);
                    bundle.putInt("AFTER_STATUS", windowStatus);

                    refreshLayoutState();
                    AppConfig.ObserverRegistry.notifyObservers(ObserverType.WINDOW_CHANGE, bundle, null);
                }
            }

            if (pricelineView.getVisibility() == View.VISIBLE) {
                upTabLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds.slidingUpTabLine).setVisibility(View.VISIBLE);
                downTabLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds.slidingDownTabLine).setVisibility(View.VISIBLE);
                pricelineView.setVisibility(View.GONE);
                rootView.findViewById(ViewIds.codeAndTimeLayout).setVisibility(View.VISIBLE);

                Fragment upFm = upPagerAdapter.getFragmentAt(
                        getChildFragmentManager(), upCurrentIndex);

                if (upFm != null)
                    upFm.onActivityResult(
                            1025, 0, null);

                Fragment downFm = downPagerAdapter.getFragmentAt(
                        getChildFragmentManager(), downCurrentIndex);

                if (downFm != null)
                    downFm.onActivityResult(
                            1025, 0, null);
            }
        }
    }

    /**
     * Upper pager adapter. FragmentPagerAdapter tags each page "android:switcher:<pager
     * id>:<position>", which getFragmentAt rebuilds to find it. destroyItem removes a page instead
     * of detaching it, so a page that leaves the pager's range is rebuilt by getItem, and
     * POSITION_NONE makes every change notice rebuild all pages.
     */
    private class UpPagerAdapter extends FragmentPagerAdapter {

        private CharSequence[] titles;
        private FragmentManager fragmentManager;

        public UpPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentTransaction ft =
                    fragmentManager.beginTransaction();

            ft.remove((Fragment) object);
            ft.commitNowAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Loads the message properties on each title lookup; a missing key gives a null title.
            Properties messageProperties =
                    CommonUtility.loadMessageProperties(activity);

            return messageProperties.getProperty((String) titles[position]);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // 建立上方分頁
            Fragment f = createFrame(upFunctions[position]);
            // Upper pages get the full item list, the item, its position under "currentPosition",
            // the frame tag and the transaction state.
            Bundle bundle = new Bundle();

            bundle.putBoolean("Composite", true);
            bundle.putString("FRAME", "FRAME_UP ");
            bundle.putInt("PAGE ", position);
            bundle.putSerializable("ItemSet", stockItems);
            bundle.putParcelable("stkItem", stockItems.get(currentIndex));
            bundle.putInt("currentPosition", currentIndex);
            bundle.putBoolean("IsFirst", true);
            bundle.putBoolean("IsRoot", true);
            bundle.putInt("Transactionstate", transactionState);
            f.setArguments(bundle);
            return f;
        }

        /**
         * Removes the pages for the positions of the current upper list in one transaction,
         * committed with state loss allowed so it can run after state was saved.
         */
        public void removeAllFragments() {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (int i = 0; i < upFunctions.length; i++) {
                BaseFragment2 f = getFragmentAt(fragmentManager, i);

                if (f != null)
                    ft.remove(f);
            }
            ft.commitAllowingStateLoss();
        }

        public BaseFragment2 getFragmentAt(FragmentManager fm, int index) {
            return (BaseFragment2)fm.findFragmentByTag(
                    "android:switcher:" + ViewIds.comprehensive_view_page_up + ":" + index);
        }

        public void setTitles(CharSequence[] titles) {
            this.titles = titles;
        }
    }

    /**
     * Same as the upper adapter, for the lower pager.
     */
    private class DownPagerAdapter extends FragmentPagerAdapter {

        private CharSequence[] titles;
        private FragmentManager fragmentManager;

        public DownPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentTransaction ft =
                    fragmentManager.beginTransaction();
            ft.remove((Fragment) object);
            ft.commitNowAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Properties messageProperties =
                    CommonUtility.loadMessageProperties(
                            activity);
            return messageProperties.getProperty((String) titles[position]);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // 建立下方分頁
            Fragment f = createFrame(downFunctions[position]);
            // Lower pages get a smaller bundle than upper ones: no item list, root flag or
            // transaction state, and the position under "CurrentPosition".
            Bundle bundle = new Bundle();
            bundle.putBoolean("Composite", true);
            bundle.putString("FRAME", "FRAME_DOWN ");
            bundle.putInt("PAGE ", position);
            bundle.putParcelable("stkItem", stockItems.get(currentIndex));
            bundle.putInt("CurrentPosition", currentIndex);
            bundle.putBoolean("IsFirst", true);
            f.setArguments(bundle);

            return f;
        }

        /**
         * Covers positions 0 to downFunctions.length - 1 of the current lower list, committed with
         * state loss allowed.
         */
        public void removeAllFragments() {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            for (int i = 0; i < downFunctions.length; i++) {
                BaseFragment2 f = getFragmentAt(fragmentManager, i);

                if (f != null)
                    ft.remove(f);
            }
            ft.commitAllowingStateLoss();
        }

        public BaseFragment2 getFragmentAt(FragmentManager fm, int index) {
            return (BaseFragment2) fm
                    .findFragmentByTag("android:switcher:" + ViewIds.comprehensive_view_page_down + ":" + index);
        }

        public void setTitles(CharSequence[] titles) {
            this.titles = titles;
        }
    }
}
