/*
 * Shows one stock's detail screen: a fixed quote fragment on top, a tabbed ViewPager of function
 * pages below, and a header with code, category, time and a large-order badge. A stock change or
 * resume calls requestStockQuote, and its reply goes through handleStockQuery, which updates the
 * shared STKItem, rebuilds the tab list when needed, refreshes the visible page and subscribes a
 * live feed that contentListener fans out. Replies and feed data reach views only through
 * uiHandler messages or runOnUiThread. Flags such as quoteRequesting, needReload, needRefresh,
 * tabSelectionPending and popupShown coordinate these steps across callbacks.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.DefaultThemeColors;

import com.google.android.material.tabs.TabLayout;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.news.NewsChannelFragment;
import com.drateto.function.news.StockNewsListV2;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.power.ScreenWakeLock;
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
import com.drateto.variable.object.EnumSet;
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

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 使用viewpage顯示個股所有訊息
 */
public class StockDetailFrameSingle extends BaseStockDetailFragment implements ObserverCallback, RtDiagramFragment.ChartCallback {

    /**
     * Page used when nothing else picks one: the start page on a fresh create, and the fallback in
     * onResume when pendingCode matches no function.
     */
    private int defaultPage = 1;

    private View rootView;
    private DetailPagerAdapter pagerAdapter;
    private DratetoViewPager viewPager;
    private DratetoTabLayout tabLayout;
    private TextView stockIdText, timeText, largeOrderText;
    private TextView typeText;
    private View priceLineView;
    private TabLayout.Tab selectedTab;
    private View topView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ImageView bullBearIcon;
    private ImageView dayTradeIcon;
    private PopupWindow tabPopup;
    private ImageView expandIcon;
    private View expandBackground;

    /**
     * Set by onPageSelected when a page is chosen while the pager is still scrolling;
     * onPageScrollStateChanged finishes that page's work once the pager settles to idle.
     */
    private boolean pendingPageChange = false;
    /**
     * Set when a quote reply or timeout arrives; page-change, resume and switchPage code then
     * rebind or nudge the newly shown page with the current STKItem. onResume clears it.
     */
    private boolean needRefresh = false;
    /**
     * When true, the next handleStockQuery reply recomputes functionNames for the stock and may
     * rebuild the tabs; it is cleared there after use.
     */
    private boolean needReload = false;
    /**
     * Last ViewPager scroll state; onPageSelected handles a page at once only when this equals
     * SCROLL_STATE_IDLE (0).
     */
    private int scrollState = 0;
    private int currentPage;
    /**
     * Count handed to the pager adapter; fragment lookups use currentPage % pageCount as their tag
     * index.
     */
    private int pageCount;
    /**
     * Page whose fragment did not exist yet when it needed a refresh; getItem adds "Reload" to
     * that page's arguments and sets this back to -1.
     */
    private int reloadPage = -1;

    /**
     * Function codes in tab order: entry i is pager page i, and its tab title is the message
     * property "Simple_" plus the code.
     */
    private String[] functionNames; // 所有的功能頁
    /**
     * Blocks overlapping requestStockQuote calls; cleared by the reply, the timeout, an unknown
     * market, and by callers that must force a new request.
     */
    private boolean quoteRequesting = false;
    /**
     * Set in onDestroyView so UI runnables queued by a late quote reply return without touching
     * views.
     */
    private boolean destroyed = false;

    private Drawable newIcon;
    private int newIconSize;

    /**
     * While true, onPageSelected leaves currentFunction alone, so the function the user was on
     * survives the pager moves made during a stock change; message 9 clears it.
     */
    private boolean tabSelectionPending = false;
    /**
     * Function code to return to after the tab list is rebuilt; handleStockQuery looks for it in
     * the new list.
     */
    private String currentFunction = "";

    private PreferenceStore settingsDb;
    /**
     * Function codes that carry a "new" icon on their tab until preferences mark them shown.
     */
    private List<String> newFunctionNames = Arrays.asList("LargeTrader", "LegalPerson", "NetWorth");
    /**
     * The entries of newFunctionNames not yet marked shown, recomputed by showNewFunctionHints and
     * shrunk as the icons are retired.
     */
    private List<String> unshownFunctions = new ArrayList<>();
    /**
     * Limits the pause-deal dialog to one showing per quote request; requestStockQuote resets it
     * before each request.
     */
    private boolean popupShown = false;

    /**
     * Stays -1 until request code 1010 delivers a TransactionState; page fragments created after
     * that receive it as "Transactionstate".
     */
    private int transactionState = -1;


    public StockDetailFrameSingle() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        });
    }

    /**
     * Set by request codes 100 and 300; onResume then moves the pager to tempPage once and resets
     * both.
     */
    private boolean needChangePage;
    private int tempPage;
    private NativeTabFragment nativeInfoFragment;
    private LinearLayout stockInfoContainer;
    private Bundle detailArgs;
    /**
     * Set by request code 1031 with the group and index to restore; the next 1025 result hands
     * them to the new native info fragment, and onResume selects the StockInfoMenu page while this
     * is set.
     */
    private boolean nativeBackPending = false;
    private int nativeBackGroup = 0;
    private int nativeBackIndex = 0;

    /**
     * Set when handleStockQuery finds the new function list differs from the old one in length or
     * in any entry; onItemSelected is the one place that sets it false.
     */
    boolean tabsChanged = false;

    private MessageDialog popupDialog;
    /**
     * Whether a live feed is believed active; stopTelegram sends a reset only while this is true,
     * so back-to-back stops send a single reset.
     */
    private boolean telegramActive = true;
    /**
     * Makes pushListener update the title from the first update it applies and not from later
     * ones.
     */
    private boolean firstPush = true;

    /**
     * Fixed quote fragment in the top container, created or found by tag in onActivityCreated;
     * stock changes and feed updates go to it as well as to the visible page.
     */
    private BaseFragment2 stockDetailFragment;

    /**
     * Moves the two header guidelines up (0.111 and 0.148 of the height) while the stock info
     * panel is visible and back down (0.120 and 0.160) when it is hidden.
     */
    private void adjustGuidelines(boolean stockInfoVisible) {
        Guideline g1 = rootView.findViewById(R.id.guideline1);
        Guideline g2 = rootView.findViewById(R.id.guideline2);
        if (stockInfoVisible) {
            g1.setGuidelinePercent(0.111f);
            g2.setGuidelinePercent(0.148f);
        } else {
            g1.setGuidelinePercent(0.120f);
            g2.setGuidelinePercent(0.160f);
        }
    }

    private void stopTelegram() {
        if (telegramActive) {
            telegramActive = false;
            RDXTelegram.sendPushReset();
        }
    }

    /**
     * Applies an update only when it names the current stock: the bytes are decoded to text and
     * parsed into the shared STKItem in place, so every holder of that object sees the new values.
     * The TRADE_DAY push flag is dropped straight away, and the same text is then passed to the
     * quote fragment and the visible page.
     */
    private DataListener pushListener = new DataListener() {
        @Override
        public void onData(String subKey, String code, byte[] data) {
            if (stockItems != null && stockItems.get(currentIndex).code.equals(code)) {
                STKItem item = stockItems.get(currentIndex);
                String content = ByteUtil.decodeToString(CommonUtility.copyBytes(data));
                RDXParser.parseInto(item, content);
                if (item.pushFlag.containsKey("TRADE_DAY")) {
                    item.pushFlag.remove("TRADE_DAY");
                }
                if (firstPush) {
                    firstPush = false;
                    updateTitle(item);
                }
                stockDetailFragment.pushStockContent(content);
                BaseFragment2 f = pagerAdapter.getFragmentAt(currentPage % pageCount);
                if (f != null) {
                    f.pushStockContent(content);
                }
            }
        }
    };

    /**
     * Handler built without a Looper argument, so it runs on the Looper of the thread that
     * constructs the fragment. Codes: 1 reloads as after a stock change, 2 toggles paging, 3 is
     * consumed with no work, 4 shows obj as a message dialog, 5 forwards old and new items, 6
     * redraws the time, 8 re-clicks TechniqueDiagram, 9 selects page arg1, 10 requests a quote, 11
     * rebinds the visible page, 12 draws the large-order badge. Unknown codes return false.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTitle(stockItems.get(currentIndex));
                    updateStockHeader();
                    stockDetailFragment.setSTKItem(stockItems.get(currentIndex));
                    stockDetailFragment.changeStock();
                    quoteRequesting = false;
                    needRefresh = true;
                    needReload = true;
                    requestStockQuote();
                    return true;
                case 2:
                    Bundle prop = (Bundle) msg.obj;
                    // Paging is enabled unless the bundle holds IsScroll set to false.
                    viewPager.setPagingEnabled(prop.getBoolean("IsScroll", true));
                    return true;
                case 3:
                    return true;
                case 4:
                    DialogFactory.createMessageDialog(activity, (String) msg.obj).show();
                    return true;
                case 5:
                    // Message 5 carries the previous and updated item under "Original" and
                    // "Update"; both go to the quote fragment and the visible page, and the time
                    // line is taken from the original item.
                    STKItem oldItem = (STKItem) msg.getData().getParcelable("Original");
                    STKItem newItem = (STKItem) msg.getData().getParcelable("Update");
                    stockDetailFragment.pushStock(oldItem, newItem);
                    BaseFragment2 pushPage = pagerAdapter.getFragmentAt(currentPage % pageCount);
                    if (pushPage != null) {
                        pushPage.pushStock(oldItem, newItem);
                    }
                    try {
                        // Each null time field prints as "--"; any exception replaces the whole
                        // line with the all-dash placeholder.
                        timeText.setText(String.format("%s/%s %s:%s:%s", oldItem.month == null ? "--" : oldItem.month, oldItem.day == null ? "--" : oldItem.day, oldItem.hour == null ? "--" : oldItem.hour, oldItem.minute == null ? "--" : oldItem.minute, oldItem.second == null ? "--" : oldItem.second));
                    } catch (Exception e) {
                        timeText.setText("--/-- --:--:--");
                    }
                    return true;
                case 6:
                    try {
                        STKItem item = stockItems.get(currentIndex);
                        timeText.setText(String.format("%s/%s %s:%s:%s", item.month == null ? "--" : item.month, item.day == null ? "--" : item.day, item.hour == null ? "--" : item.hour, item.minute == null ? "--" : item.minute, item.second == null ? "--" : item.second));
                    } catch (Exception e) {
                        timeText.setText("--/-- --:--:--");
                    }
                    return true;
                case 8:
                    // Acts only when the screen was opened by a long press on the technical chart
                    // (see onCreate): it finds TechniqueDiagram among the right menu's function
                    // codes and simulates a click on that row. Nothing happens if the code is
                    // absent.
                    if (suppressDrawerClose) {
                        // 重新點選右選單的技術分析項目
                        String[] functionID = ((RightMenuAdapter) menuListView.getAdapter()).getFunctionCodes();
                        int position = -1;
                        for (int i = 0; i < functionID.length; i++) {
                            if (functionID[i].equals("TechniqueDiagram")) {
                                position = i;
                                break;
                            }
                        }
                        if (position > -1) {
                            menuListView.performItemClick(menuListView.getChildAt(position), position, menuListView.getAdapter().getItemId(position));
                        }
                    }
                    return true;
                case 9:
                    // If selecting the page fires onPageSelected, that call still sees
                    // tabSelectionPending true and keeps currentFunction; the tab strip is then
                    // synced to currentPage and the flag cleared.
                    viewPager.setCurrentItem(msg.arg1);
                    tabLayout.setSelectedTab(currentPage);
                    tabSelectionPending = false;
                    return true;
                case 10:
                    requestStockQuote();
                    return true;
                case 11:
                    if (stockDetailFragment != null) {
                        stockDetailFragment.setSTKItem(stockItems.get(currentIndex));
                    }
                    BaseFragment2 f = pagerAdapter.getFragmentAt(currentPage % pageCount);
                    if (f != null) {
                        f.setSTKItem(stockItems.get(currentIndex));
                        f.refreshData();
                        // The page gets BehaviorUtility.seedValue as request code with no data,
                        // the same nudge this class sends after every rebind.
                        f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                    }
                    refreshRightMenu();
                    return true;
                case 12:
                    STKItem stkItem = stockItems.get(currentIndex);
                    String largeTraderFlag = stkItem.largeTraderFlag;
                    // The badge needs a five-character flag. Prefix 02 or 01 picks the label
                    // family, ioDishFlag "1" gives green with the bear icon and anything else red
                    // with the bull icon, and a final "1" gives the full label; otherwise the
                    // fifth character is appended, so "02003" shows 特大3 and "01001" shows 大單.
                    // Other prefixes hide both views, and a flag of another length leaves them as
                    // they were.
                    if (largeTraderFlag != null && largeTraderFlag.length() == 5) {
                        largeOrderText.setVisibility(View.VISIBLE);
                        bullBearIcon.setVisibility(View.VISIBLE);
                        if (stkItem.largeTraderFlag.startsWith("02")) {
                            largeOrderText.setTextColor(stkItem.ioDishFlag.equals("1") ? Color.GREEN : Color.RED);
                            bullBearIcon.setImageResource(stkItem.ioDishFlag.equals("1") ? DrawableRes2.bk_icon_vol_bear_13 : DrawableRes2.bk_icon_vol_bull_13);
                            if (stkItem.largeTraderFlag.endsWith("1")) {
                                largeOrderText.setText("特大單");
                            } else {
                                largeOrderText.setText("特大" + stkItem.largeTraderFlag.charAt(4));
                            }
                        } else if (stkItem.largeTraderFlag.startsWith("01")) {
                            largeOrderText.setTextColor(stkItem.ioDishFlag.equals("1") ? Color.GREEN : Color.RED);
                            bullBearIcon.setImageResource(stkItem.ioDishFlag.equals("1") ? DrawableRes2.bk_icon_vol_bear_13 : DrawableRes2.bk_icon_vol_bull_13);
                            if (stkItem.largeTraderFlag.endsWith("1")) {
                                largeOrderText.setText("大單");
                            } else {
                                largeOrderText.setText("大" + stkItem.largeTraderFlag.charAt(4));
                            }
                        } else {
                            largeOrderText.setVisibility(View.INVISIBLE);
                            bullBearIcon.setVisibility(View.INVISIBLE);
                        }

                    }
                    return true;
                default:
                    return false;
            }
        }
    });

    private Intent pendingIntent = null;

    /**
     * True when the current page's function code is OddLot; currentPage must lie inside
     * functionNames.
     */
    private boolean isOddLotPage() {
        return functionNames[currentPage].equals("OddLot");
    }

    /**
     * Same test, used where the answer picks an order type: 17 on the OddLot page, 0 elsewhere.
     */
    private boolean isOddLotPageSelected() {
        return functionNames[currentPage].equals("OddLot");
    }

    private void requestStockQuote() {
        // Returns silently while the TACO socket is down or a request is in flight; resetting
        // popupShown below lets the pause-deal dialog appear once for this reply.
        if (!NetworkManager.peekInstance().isSocketConnected("TACO")) {
            return;
        }
        if (quoteRequesting) {
            return;
        }
        quoteRequesting = true;
        popupShown = false;

        String code = stockItems.get(currentIndex).code;

        int marketCode = MarketCodes.resolveMarket(code);
        // A code MarketCodes cannot map gives -1: no request is sent, message 11 rebinds the
        // visible page with the item as it is, a no-permission toast appears and the progress
        // dialog closes.
        if (marketCode == -1) {
            quoteRequesting = false;
            needRefresh = true;
            uiHandler.sendEmptyMessage(11);
            ToastUtil.show(activity, "無此報價權限");
            functionHost.dismissProgressDialog();
            return;
        }

        String query = RDXTelegram.buildPushQueryFieldsUrl(code, null);
        // Both callbacks clear quoteRequesting and set needRefresh. A reply goes to
        // handleStockQuery and message 8 is posted with no delay; a timeout only shows the
        // configured timeout text and closes the progress dialog.
        RDXTelegram.sendTelegram(marketCode, query, null, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                quoteRequesting = false;
                needRefresh = true;
                byte[] body = CommonUtility.copyBytes(response.data);
                handleStockQuery(body);
                uiHandler.sendEmptyMessageDelayed(8, 0);
            }

            @Override
            public void callbackTimeout() {
                quoteRequesting = false;
                needRefresh = true;
                ToastUtil.show(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                functionHost.dismissProgressDialog();
            }
        });
    }

    private void handleStockQuery(byte[] body) {
        // Takes the first item of the parsed reply, passes it with the list entry found through
        // itemTable by code to StockItemUtil.copyFields, and writes that same entry object back at
        // its index. The entry must already be in itemTable.
        STKItem resolved = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(body)).items.get(0);
        STKItem target = stockItems.get(itemTable.getInt(resolved.code));
        StockItemUtil.copyFields(target, resolved);
        int replacePos = itemTable.getInt(target.code);
        stockItems.set(replacePos, target);

        // Records the current position, item and list in the last-function bundle, the same bundle
        // onObserverEvent reads back on STOCK_CHANGE.
        Bundle bundle = StockDetailHelper.getLastFunctionBundle();
        bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, currentIndex);
        bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, stockItems.get(currentIndex));
        bundle.putParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST, stockItems);

        final STKItem stock = stockItems.get(currentIndex);

        Bundle args = new Bundle();
        args.putBoolean("IsStockDetailFrame", true);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;

                // buildPauseDealDialog may return null; then nothing is shown and popupShown stays
                // false, so a later feed update in contentListener can try again.
                if ((popupDialog == null || !popupDialog.isShowing())
                        && !popupShown) {

                    popupDialog = StockDetailHelper.buildPauseDealDialog(activity, stock);
                    if (popupDialog != null) {
                        popupDialog.show();
                        popupShown = true;
                    }
                }
                updateTitle(stock);
                // switchPrePrice is skipped for codes the network manager reports as disabled.
                if (!NetworkManager.peekInstance().isSymbolDisabled(stock.code)) {
                    functionHost.switchPrePrice(stock.productStatus, stock.classes);
                }
                updateStockHeader();
                StockStatusHelper.setDayTradeIcon(stock, dayTradeIcon);
                // Rebuild path: functionNames is recomputed for this stock, OddLot is removed when
                // the stock lacks odd-lot trading, and tabsChanged is set if the length or any
                // entry differs from the previous list.
                if (needReload) {
                    needReload = false;

                    String[] previousFunction = functionNames; // 紀錄切換前的功能名
                    functionNames = StockDetailHelper.getDetailDefaultFunctions(activity, stock);
                    removeOddLotFunction(stock);

                    if (functionNames == null || previousFunction.length != functionNames.length) {
                        tabsChanged = true;
                    } else {
                        for (int i = 0; i < previousFunction.length; i++) {
                            if (!previousFunction[i].equals(functionNames[i])) {
                                tabsChanged = true;
                                break;
                            }
                        }
                    }

                    // Picks the page to show: the index of currentFunction in the new list, or 1
                    // when it is absent. Example: if currentFunction is NewsList and the new list
                    // has it at 4, pos becomes 4 and the user stays on that function.
                    int pos = 1; //重置目前 pager 頁籤到報價頁，除非有找到相同功能
                    for (int i = 0; i < functionNames.length; i++) {
                        if (functionNames[i].equals(currentFunction)) {
                            pos = i;
                            break;
                        }
                    }
                    // When the remembered function was found, the flag is cleared so message 9's
                    // page change records it normally. When it was not found, the flag stays set
                    // so the move to page 1 does not overwrite currentFunction, and a later stock
                    // that has the function can return to it.
                    if (functionNames[pos].equals(currentFunction)) {
                        tabSelectionPending = false;
                    }
                    if (viewPager.getCurrentItem() > functionNames.length - 1) {
                        int lastCount = functionNames.length;
                    }

                    // A changed list gets a fresh binding: the count is updated and the adapter
                    // reattached so pages are recreated, the listener is detached while
                    // setupWithViewPager rebuilds the tabs, tabs are fixed below six and
                    // scrollable from six, and the OddLot highlight and new-function icons are
                    // reapplied before the tabs are bound.
                    if (tabsChanged) {
                        pageCount = functionNames.length;
                        pagerAdapter.setCount(pageCount);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.removeOnPageChangeListener(pageChangeListener);
                        if (functionNames.length < 6) tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        else tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        selectedTab = null;

                        int oddLotTab = indexOfAny(functionNames, new String[]{"OddLot"});
                        tabLayout.sethighlight_tab(oddLotTab);
                        showNewFunctionHints();
                        tabLayout.setupWithViewPager(viewPager, true);
                        viewPager.addOnPageChangeListener(pageChangeListener);
                    }

                    // The page switch is posted rather than run inline, so it happens after this
                    // runnable, and the adapter change above, has finished.
                    Message msg = uiHandler.obtainMessage();
                    msg.arg1 = pos;
                    msg.what = 9;
                    uiHandler.sendMessageDelayed(msg, 0);
                }

                stockDetailFragment.setSTKItem(stock);
                // The side info fragment is refreshed only while its panel is shown.
                if (stockInfoContainer.getVisibility() == View.VISIBLE && nativeInfoFragment != null) {
                    nativeInfoFragment.setSTKItem(stock);

                    nativeInfoFragment.refreshData();
                }
                BaseFragment2 f = pagerAdapter.getFragmentAt(currentPage % pageCount);
                if (f != null) {
                    f.setSTKItem(stock);
                    // When the visible page is the StockInfoMenu tab and the info panel supplied
                    // arguments, the menu entry named by functionID is selected again.
                    if (Arrays.asList(functionNames).indexOf("StockInfoMenu") == currentPage
                            && detailArgs != null) {
                        ((StockInfoMenuFragment3) f).selectMenuByCode(detailArgs.getString("functionID"));
                    }
                }
                stockDetailFragment.refreshData();
                if (f != null) {
                    f.refreshData();
                    f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                }
                refreshRightMenu();

            }
        });

        // 主動推播
        stopTelegram();
        // telegramActive is set again only after stopTelegram has sent its reset, so the next stop
        // resets this new feed. contentListener is added once, and the current code is subscribed
        // unless its market is unknown.
        telegramActive = true;
        if (!NetworkManager.peekInstance().hasMonitorListener(contentListener)) {
            NetworkManager.peekInstance().addMonitorListener(contentListener);
        }

        String itemCode = stockItems.get(currentIndex).code;
        int marketCode = MarketCodes.resolveMarket(itemCode);
        if (marketCode != -1) {
            String sub = RDXTelegram.buildPushReadUrl(itemCode, null);
            RDXTelegram.sendTelegram(marketCode, sub, null, null);
        }
    }

    /**
     * Feed handler added by handleStockQuery. Updates for other codes are ignored; matching text
     * is parsed into the current STKItem in place, message 6 redraws the time, and the text goes
     * to the quote fragment and the visible page. The page is also refreshed on the UI thread
     * unless the subscription key contains "_C1". Pre-price state and the pause dialog are then
     * updated on the UI thread.
     */
    private DataListener contentListener = new DataListener() {
        @Override
        public void onData(final String subKey, String code, final byte[] data) {
            final STKItem item = stockItems.get(currentIndex);
            if (!item.code.equals(code)) return;
            byte[] bodyData = CommonUtility.copyBytes(data);
            String content = ByteUtil.decodeToString(bodyData);
            RDXParser.parseInto(item, content);
            uiHandler.sendEmptyMessage(6);
            stockDetailFragment.pushStockContent(content);

            final BaseFragment2 f = pagerAdapter.getFragmentAt(currentPage % pageCount);
            if (f != null) {
                f.pushStockContent(content);
                if (!subKey.contains("_C1")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            f.refreshData();
                        }
                    });
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新盤別
                    if (!NetworkManager.peekInstance().isSymbolDisabled(item.code)) {
                        functionHost.switchPrePrice(item.productStatus, item.classes);
                    }
                    if ((popupDialog == null || !popupDialog.isShowing()) && !popupShown) {
                        popupDialog = StockDetailHelper.buildPauseDealDialog(activity, item);
                        if (popupDialog != null) {
                            popupDialog.show();
                            popupShown = true;
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onListRefresh() {
        // Closes the stock info panel if it is open: hides it, removes its fragment and re-enables
        // the bottom menu. detailArgs is cleared either way, so the StockInfoMenu page stops
        // reselecting the old entry.
        if (stockInfoContainer.getVisibility() == View.VISIBLE) {
            stockInfoContainer.setVisibility(View.GONE);
            FragmentManager fm = getChildFragmentManager();
            Fragment child = fm.findFragmentById(R.id.stock_info_view);
            if (child != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(child);
                transaction.commit();
            }
            functionHost.setBottomMenuEnable(true);
        }
        detailArgs = null;
    }

    protected void removeDetailFragment() {
        // Removes only the fragment last created as nativeInfoFragment; the web info fragment is
        // removed by other paths that look up the panel container by id.
        if (nativeInfoFragment == null)
            return;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(nativeInfoFragment);
        transaction.commit();
    }

    private void refreshStockOnUi() {
        // Same steps as message 1, run through runOnUiThread: the header and quote fragment switch
        // to the current item, and the flags are reset so the following request cannot be blocked
        // by an older one and its reply rebuilds the tabs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTitle(stockItems.get(currentIndex));
                updateStockHeader();
                stockDetailFragment.setSTKItem(stockItems.get(currentIndex));
                stockDetailFragment.changeStock();
                quoteRequesting = false;
                needRefresh = true;
                needReload = true;
                requestStockQuote();
            }
        });
    }

    @Override
    protected void onItemSelected(STKItem item) {
        // Everything here reads the stock at currentIndex, not the item argument. Feeds are reset
        // and tabPopup dropped so the tab picker is rebuilt from the new list on its next tap. In
        // full-screen mode the change is broadcast as STOCK_CHANGE, which this fragment also
        // observes; otherwise the visible page is told to change stock, the chart overlay closes
        // and new icons are cleared before a quote request.
        NetworkManager ni = NetworkManager.peekInstance();
        ni.removeMonitorListener(pushListener);
        RDXTelegram.sendPushReset();
        quoteRequesting = false;
        tabPopup = null;
        boolean isFullScreen = AppConfig.AppPreferences.getBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK);
        if (isFullScreen) {
            AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_CHANGE, null, null);
        } else {
            functionHost.switchDelayHint(ni.isSymbolDisabled(stockItems.get(currentIndex).code));
            updateStockHeader();
            STKItem oldItem = stockItems.get(currentIndex);
            BaseFragment2 f = pagerAdapter.getFragmentAt(currentPage % pageCount);

            if (f != null) {
                f.changeStock();
            }

            onChartVisibilityChanged(false);
            tabLayout.clearNewIcons();
            needReload = true;
            // tabSelectionPending keeps currentFunction fixed while the pager moves during the
            // rebuild; tabsChanged starts false so only a real difference in the list triggers
            // one.
            tabSelectionPending = true;
            tabsChanged = false;
            requestStockQuote();
        }
    }

    @Override
    public void onObserverEvent(EnumSet.ObserverType key, Bundle value, Bundle data) {
        // STOCK_CHANGE reloads list, code table and position from the last-function bundle,
        // subscribes the new code and rebuilds the screen through refreshStockOnUi; message 3 is
        // queued 10 ms later and handled with no work. Paging toggles go through message 2 so the
        // pager is touched on the handler's thread. ResetFragment only changes what the next
        // onDestroyView does.
        if (key == EnumSet.ObserverType.STOCK_CHANGE) {
            Bundle bundle = StockDetailHelper.getLastFunctionBundle();
            stockItems = bundle.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            itemTable = bundle.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
            currentIndex = bundle.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            NetworkManager.peekInstance().removeMonitorListener(pushListener);
            RDXTelegram.sendPushAdd(stockItems.get(currentIndex).code);
            refreshStockOnUi();
            uiHandler.sendEmptyMessageDelayed(3, 10);
        } else if (key == EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = value;
            uiHandler.sendMessage(msg);
        } else if (key == EnumSet.ObserverType.CHILDFRAGMENT_NOTIFY_FRAM && value.containsKey("ResetFragment")) {
            resetFragments = value.getBoolean("ResetFragment");
        }
    }

    @Override
    public void onChartVisibilityChanged(boolean shown) {
        // Showing swaps the tab strip and its underline for the price-line panel; hiding reverses
        // the swap. The expand control follows the tab strip only when CommonInfo.productType
        // equals 100001.
        if (shown) {
            priceLineView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.slidingUpTabLine).setVisibility(View.INVISIBLE);
            if (CommonInfo.productType == 100001) {
                expandIcon.setVisibility(View.INVISIBLE);
                expandBackground.setVisibility(View.INVISIBLE);
            }
        } else {
            priceLineView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.slidingUpTabLine).setVisibility(View.VISIBLE);
            if (CommonInfo.productType == 100001) {
                expandIcon.setVisibility(View.VISIBLE);
                expandBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onTacoResult(Endpoint ni) {
        // A result for host TACO on port 0 forces a fresh quote request, clearing quoteRequesting
        // first so an earlier unanswered request cannot block it.
        if (ni.port == 0 && ni.host.equals("TACO")) {
            quoteRequesting = false;
            requestStockQuote();
        }
    }

    @Override
    public void onPriceLineMoved(int yPosition, int xPosition, NCData currentBar, boolean isBest5) {
        // Fills the price-line panel for the bar under the chart cursor, delegating the layout to
        // StockDetailHelper with the current item.
        STKItem barItem = stockItems.get(currentIndex);
        StockDetailHelper.updateDiagramQuoteSimple(yPosition, currentBar, isBest5, activity, barItem, priceLineView);
    }

    @Override
    public int getChartHeight() {
        return priceLineView.getHeight();
    }

    /**
     * Spaces the tab-picker grid so every item has the same width, with spacing between columns
     * and none at the outer edges; rows after the first get spacing on top. The flag carries state
     * from one call to the next: a first-column item sets it and the following middle item reads
     * it.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private boolean flag = false;

        public GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int marginValue = 0;
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // marginValue is how much width each item gives up. Example with width 1000, four
            // columns and spacing 8: 1000/4 = 250 and (1000 - 24)/4 = 244, so marginValue is 6.
            // The columns then get left/right of 0/6, 2/4, 4/2 and 6/0: each loses 6 and every gap
            // is 8.
            marginValue = parent.getWidth() / spanCount - (int) (((float) parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
            if (position < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
            //first column
            if (position % spanCount == 0) {
                outRect.left = 0;
                outRect.right = marginValue;
                flag = true;
            }
            //last column
            else if ((position + 1) % spanCount == 0) {
                flag = false;
                outRect.right = 0;
                outRect.left = marginValue;
            } else {
                //middle
                if (flag) {
                    flag = false;
                    outRect.left = spacing - marginValue;
                    if ((position + 2) % spanCount == 0) {
                        outRect.right = spacing - marginValue;
                    } else {
                        outRect.right = spacing / 2;
                    }
                } else {
                    if ((position + 2) % spanCount == 0) {
                        flag = false;
                        outRect.left = spacing / 2;
                        outRect.right = spacing - marginValue;
                    } else {
                        flag = false;
                        outRect.left = spacing / 2;
                        outRect.right = spacing / 2;
                    }
                }
            }
            outRect.bottom = 0;
        }
    }

    @Override
    protected void onItemChanged(STKItem currentItem) {
        // Only the quote fragment is rebound here; pages keep their item until their next rebind.
        stockDetailFragment.setSTKItem(currentItem);
    }

    @Override
    protected boolean hasCustomBack() {
        // Returns true when back was handled here. An open info panel is closed first; otherwise a
        // news channel page holding child fragments gets request code 100 with RESULT_CANCELED and
        // its child back stack is popped.
        if (stockInfoContainer.getVisibility() == View.VISIBLE) {
            onListRefresh();
            return true;
        } else {
            if (pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) instanceof NewsChannelFragment) {
                Fragment va = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
                if (va.getChildFragmentManager().getFragments().size() > 0) {
                    va.onActivityResult(100, Activity.RESULT_CANCELED, null);
                    va.getChildFragmentManager().popBackStackImmediate();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean allowsPageSwipe() {
        return true;
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The quote fragment's arguments carry the item list, the position and the Custom flag
        // copied from this fragment's arguments.
        Bundle args = new Bundle();
        args.putSerializable("ItemSet", stockItems);
        args.putInt("currentPosition", currentIndex);
        if (fragmentArgs.getBoolean("Custom")) {
            args.putBoolean("Custom", true);
        } else {
            args.putBoolean("Custom", false);
        }
        // The quote fragment is added to the top container only when none with its class-name tag
        // exists, so a recreated fragment does not stack a second copy.
        stockDetailFragment = (BaseFragment2) getChildFragmentManager().findFragmentByTag(QuotePageFragment.class.getName());

        if (stockDetailFragment == null) {
            stockDetailFragment = new QuotePageFragment();
            stockDetailFragment.setArguments(args);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.stock_detail_frame_view_top, stockDetailFragment, stockDetailFragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        } else {
            Fragment.instantiate(activity, stockDetailFragment.getClass().getName(), args);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results from child pages and launched screens by request code; many branches only
        // store state that onResume consumes, such as needChangePage, tempPage and pendingCode.
        int sdk = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        // 100 asks onResume to move to TempPage when IsNeedChangePage is true; without data
        // nothing changes.
        if (requestCode == 100 && data != null) {
            needChangePage = data.getBooleanExtra("IsNeedChangePage", false);
            tempPage = data.getIntExtra("TempPage", 0);
        } else if (requestCode == 102) {
            // 102 logs a behavior event when Behavior is "Y" and a key name is present, then tries
            // to open an order for the current stock.
            STKItem stock = stockItems.get(currentIndex);
            if (data != null && data.getStringExtra("Behavior") != null && data.getStringExtra("Behavior").equals("Y")) {
                String key = data.getStringExtra("BehaviorKeyName");
                if (key != null && key.length() > 0) {
                    BehaviorUtility.getInstance().logSimpleEvent(key, "product_type", TradeImpl.order.getOrderTypeString(stock));
                }
            }

            // An order opens only when marketType is non-null and either empty, or type is not ZZ
            // and marketType is none of 05, 07, 08, 09, 11, 12 and 13; every other case, a null
            // marketType included, shows the unavailable message.
            if (stock.marketType != null
                    && (TextUtils.isEmpty(stock.marketType) || !"05".equals(stock.marketType) && !stock.type.equals("ZZ")
                    && !stock.marketType.equals("07") && !stock.marketType.equals("08") && !stock.marketType.equals("09") && !stock.marketType.equals("11") && !stock.marketType.equals("12") && !stock.marketType.equals("13"))) {
                int orderType = isOddLotPageSelected() ? 17 : 0;
                TradeImpl.order.order(activity, stock, orderType, "");
            } else {
                ToastUtil.show(activity, TradeImpl.accInfo.getMessage("O_STOCK_UNAVAILBLE"));
            }
        } else if (requestCode == 200 && data != null) {
            pendingCode = data.getStringExtra("FUNCTION_CODE");
        } else if (requestCode == 300) {
            // 300 records the page shown now so onResume returns to it.
            needChangePage = true;
            tempPage = viewPager.getCurrentItem();
        } else if (requestCode == 1000 && data != null) {
            // The result goes to the page whose function code matches FUNCTION_CODE if that
            // fragment exists, with data passed only for result code 1. Otherwise it stays in
            // pendingIntent, which createFunctionFragment hands to a new
            // AlertNotificationFragment. Pages are found by FragmentPagerAdapter's tag,
            // android:switcher plus pager id and index.
            pendingCode = data.getStringExtra("FUNCTION_CODE");
            pendingIntent = data;
            for (int i = 0; i < functionNames.length; i++) {
                if (pendingCode != null && functionNames[i].equals(pendingCode)) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.stock_detail_frame_view_page + ":" + i);
                    if (fragment != null) {
                        pendingIntent = null;
                        fragment.onActivityResult(1000, resultCode, resultCode == 1 ? data : null);
                        break;
                    }
                }
            }
        } else if (requestCode == 1001) {
            // 1001 forwards the result unchanged under request code 100 to the page matching
            // FUNCTION_CODE; it returns early if there is no tab list yet.
            pendingCode = data.getStringExtra("FUNCTION_CODE");
            if (functionNames == null) return;
            for (int i = 0; i < functionNames.length; i++) {
                if (pendingCode != null && functionNames[i].equals(pendingCode)) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.stock_detail_frame_view_page + ":" + i);
                    if (fragment != null) {
                        fragment.onActivityResult(100, resultCode, data);
                        break;
                    }
                }
            }
        } else if (requestCode == 1025) {
            // 1025 opens the stock info panel with the result's extras: any earlier panel fragment
            // is removed, the web page or the tab fragment is added by config, the panel slides in
            // by pinning its right edge to the layout's right, and the bottom menu is disabled
            // while it is open.
            Bundle extras = data.getExtras();
            String isNativeInfo = configProperties.getProperty("IS_NATIVE_STOCK_INFO", "true");
            MarketInfoWebFragment nativeInfo = new MarketInfoWebFragment();
            removeDetailFragment();
            nativeInfoFragment = new NativeTabFragment();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction;
            Fragment child = fm.findFragmentById(R.id.stock_info_view);
            // A back position saved by 1031 is handed to the new tab fragment under 1031, together
            // with the incoming functionID, and the pending flag is cleared.
            if (nativeBackPending) {
                nativeBackPending = false;
                Intent intent = new Intent();
                intent.putExtra("NativeBackGroup", nativeBackGroup);
                intent.putExtra("NativeBackIndex", nativeBackIndex);
                intent.putExtra("functionID", extras.getString("functionID"));
                nativeInfoFragment.onActivityResult(1031, 1, intent);
            }
            if (child != null) {
                transaction = fm.beginTransaction();
                transaction.remove(child);
                transaction.commit();
            }
            // The config value "false" selects the web info page; any other value, or a
            // missing one, selects the tabbed fragment.
            if ("false".equals(isNativeInfo)) {
                transaction = fm.beginTransaction();
                transaction.add(R.id.stock_info_view, nativeInfo);
                transaction.commitAllowingStateLoss();
                nativeInfo.setArguments(extras);
            } else {
                transaction = fm.beginTransaction();
                transaction.add(R.id.stock_info_view, nativeInfoFragment);
                transaction.commitAllowingStateLoss();
                nativeInfoFragment.setFragmentBundle(extras);
            }

            // Constraints are cloned from the layout's XML and only the panel's right edge
            // changes; an AutoTransition animates it over 100 ms on KitKat and later.
            ConstraintSet cs = new ConstraintSet();
            cs.clone(activity, LayoutRes.fragment_stock_detail_frame_single);

            cs.connect(R.id.stock_info_view, ConstraintSet.RIGHT, R.id.main_layout, ConstraintSet.RIGHT);
            ConstraintLayout cl = rootView.findViewById(R.id.main_layout);
            if (sdk >= Build.VERSION_CODES.KITKAT) {
                AutoTransition transition = new AutoTransition();
                transition.setDuration(100);
                TransitionManager.beginDelayedTransition(cl, transition);
            }
            cs.applyTo(cl);
            stockInfoContainer.setVisibility(View.VISIBLE);
            adjustGuidelines(true);
            functionHost.setBottomMenuEnable(false);
            // The extras are copied so the StockInfoMenu page can reselect functionID after later
            // quote replies; onListRefresh clears them.
            detailArgs = new Bundle();
            detailArgs.putAll(extras);
        } else if (requestCode == 1026) {
            // 1026 closes the panel with the reverse animation: its right edge is pinned to the
            // layout's left, the guidelines return to their hidden positions, the bottom menu is
            // enabled and the panel fragment is removed. Nothing happens while the panel is
            // hidden.
            if (stockInfoContainer.getVisibility() == View.VISIBLE) {
                stockInfoContainer.setVisibility(View.GONE);
                if (stockDetailFragment != null) {
                    ((QuotePageFragment) stockDetailFragment).refreshDrawerLayout();
                }

                ConstraintSet cs = new ConstraintSet();
                cs.clone(activity, LayoutRes.fragment_stock_detail_frame_single);

                cs.connect(R.id.stock_info_view, ConstraintSet.RIGHT, R.id.main_layout, ConstraintSet.LEFT);
                ConstraintLayout cl = rootView.findViewById(R.id.main_layout);
                if (sdk >= Build.VERSION_CODES.KITKAT) {
                    AutoTransition transition = new AutoTransition();
                    transition.setDuration(100);
                    TransitionManager.beginDelayedTransition(cl, transition);
                }
                cs.applyTo(cl);
                adjustGuidelines(false);
                functionHost.setBottomMenuEnable(true);
                FragmentManager fm = getChildFragmentManager();
                Fragment child = fm.findFragmentById(R.id.stock_info_view);
                if (child != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(child);
                    transaction.commit();
                }
            }
        } else if (requestCode == 1002) {
            // 1002 and 1003 use resultCode as the target page, with and without smooth scrolling.
            setCurrentItem(resultCode, true);
        } else if (requestCode == 1003) {
            setCurrentItem(resultCode, false);
        } else if (requestCode == 1010) {
            // 1010 stores the state passed to page fragments created from now on.
            transactionState = data.getIntExtra("TransactionState", 0);
        } else if (requestCode == 1031) {
            // 1031 remembers the back position for the next 1025 result and for onResume, and
            // forwards it to the visible page when that page is the StockInfoMenu fragment.
            nativeBackPending = true;
            nativeBackGroup = data.getIntExtra("NativeBackGroup", 0);
            nativeBackIndex = data.getIntExtra("NativeBackIndex", 0);
            if (pagerAdapter.getFragmentAt(currentPage % pageCount) instanceof StockInfoMenuFragment3) {
                pagerAdapter.getFragmentAt(currentPage % pageCount).onActivityResult(1031, 0, data);
            }
        } else if (requestCode == 101) {
            // 101 shows the stock detail popup for the current stock.
            PopupDialogs.showStockDetailPopup(activity, functionHost, fragmentArgs, stockItems.get(currentIndex), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start shows defaultPage and asks the first quote reply to rebuild the tabs while
        // the stock still lacks marketType or type; a restore takes the list and page saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            if (stockItems.get(currentIndex).marketType == null
                    || stockItems.get(currentIndex).type == null) {
                needReload = true;
            }
            currentPage = defaultPage;
        } else {
            functionNames = savedInstanceState.getStringArray("Function");
            currentPage = savedInstanceState.getInt("PagePosition");
        }
        // A long press on the technical chart entry sets suppressDrawerClose, which message 8 uses
        // to re-click that menu item after each quote reply.
        if (fragmentArgs.getBoolean("isLongClickTechDiagram", false)) {
            suppressDrawerClose = true;
        }

        // The new-function icon and its 15 dp size are prepared once; settingsDb stays open for
        // showNewFunctionHints.
        newIconSize = DisplayUtil.dpToPx(activity, 15);
        newIcon = activity.getResources().getDrawable(DrawableRes2.icon_new_mid);
        settingsDb = new PreferenceStore(activity);
        settingsDb.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared because the view may be created again after onDestroyView set it.
        destroyed = false;
        viewCreated = true;
        viewCreated = true;
        scrollState = 0;
        super.onCreateView(inflater, container, savedInstanceState);
        activity.invalidateOptionsMenu();
        functionHost.setBottomMenuEnable(true);
        // The custom bottom buttons are set up only outside trade mode.
        if (!CommonInfo.isTrade) {
            setupBottomButtons();
        }

        AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS, 0);

        NetworkManager ni = NetworkManager.peekInstance();
        functionHost.switchDelayHint(ni.isSymbolDisabled(stockItems.get(currentIndex).code));

        // STOCK_CHANGE, paging toggles and child reset requests all arrive in onObserverEvent.
        AppConfig.ObserverRegistry
                .register(this, EnumSet.ObserverType.STOCK_CHANGE);
        AppConfig.ObserverRegistry
                .register(this,
                        EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE);
        AppConfig.ObserverRegistry
                .register(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        AppConfig.ObserverRegistry.
                register(this, EnumSet.ObserverType.CHILDFRAGMENT_NOTIFY_FRAM);


        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        // The tab list is recomputed for the current stock, replacing any list restored in
        // onCreate, and pageCount follows it.
        functionNames = StockDetailHelper.getDetailDefaultFunctions(activity, stockItems.get(currentIndex));

        pageCount = functionNames.length;

        rootView = inflater.inflate(LayoutRes.fragment_stock_detail_frame_single, container, false);

        if (CommonUtility.isShowLayoutResponseDebug(activity)) {
            CommonUtility.logLayoutTime("StockDetailFrameSingle", rootView);
        }
        rootView.findViewById(R.id.stock_detail_frame_id_time).setBackgroundColor(DefaultThemeColors.timeBarBackground);

        topView = rootView.findViewById(R.id.stock_detail_frame_view_top);

        tabLayout = rootView.findViewById(R.id.stock_detail_frame_tab);

        expandIcon = rootView.findViewById(R.id.img_expand);
        expandIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
        expandIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);

        expandBackground = rootView.findViewById(R.id.bg_expand);
        // Builds the tab picker on the first tap: a four-column grid of function titles with the
        // current page highlighted. Later taps reuse it and only move the highlight;
        // onItemSelected drops tabPopup so the next tap rebuilds it from the new list.
        expandBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tabPopup == null) {
                    View contentView = LayoutInflater.from(activity).inflate(LayoutRes.view_single_tab_popupwindow, null);
                    RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);

                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                    recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtil.dpToPx(activity, 8), 4));

                    TextView text = contentView.findViewById(R.id.text);
                    text.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
                    text.setText("選擇頁籤");

                    ImageView imgClose = contentView.findViewById(R.id.image);
                    imgClose.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                    imgClose.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tabPopup.dismiss();
                        }
                    });

                    contentView.findViewById(R.id.line).getLayoutParams().height = DisplayUtil.dpToPx(activity, 1);
                    ((ConstraintLayout.LayoutParams) contentView.findViewById(R.id.line).getLayoutParams()).setMargins(DisplayUtil.dpToPx(activity, 5), DisplayUtil.dpToPx(activity, 5),
                            DisplayUtil.dpToPx(activity, 5), DisplayUtil.dpToPx(activity, 5));

                    PageTabAdapter pageTabAdapter = new PageTabAdapter();
                    pageTabAdapter.setItems(functionNames);
                    pageTabAdapter.setSelectedIndex(viewPager.getCurrentItem());
                    recyclerView.setAdapter(pageTabAdapter);

                    // One 48 dp row per four tabs, plus one: 9 tabs give 9/4 + 1 = 3 rows, or 144
                    // dp.
                    int height = (functionNames.length / 4 + 1) * DisplayUtil.dpToPx(activity, 48);

                    tabPopup = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                    tabPopup.setContentView(contentView);
                    tabPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    tabPopup.setOutsideTouchable(true);
                    tabPopup.setFocusable(true);
                } else {
                    RecyclerView page = tabPopup.getContentView().findViewById(R.id.recycler_view);
                    ((PageTabAdapter) page.getAdapter()).setSelectedIndex(viewPager.getCurrentItem());
                    page.getAdapter().notifyDataSetChanged();
                }

                // The popup is laid over the tab strip by shifting it up by the strip's height.
                tabPopup.showAsDropDown(tabLayout, 0, -tabLayout.getHeight());
            }
        });

        // Highlights the tab of the last OddLot entry, or -1 when there is none.
        int highlightTab = indexOfAny(functionNames, new String[]{"OddLot"});
        tabLayout.sethighlight_tab(highlightTab);
        tabLayout.setTabTextSize(DisplayUtil.dpToPx(activity, 14));
        newIconSize = DisplayUtil.dpToPx(activity, 15);

        // Touches that reach the root unhandled stop there instead of passing to views beneath
        // this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        viewPager = rootView.findViewById(R.id.stock_detail_frame_view_page);
        // The adapter count must be set before the pager is bound, because getCount returns the
        // stored value and does not read functionNames.
        pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.setCount(functionNames.length);
        viewPager.setAdapter(pagerAdapter);
        showNewFunctionHints();
        tabLayout.setupWithViewPager(viewPager, true);

        PreferenceStore pref = new PreferenceStore(activity);
        pref.open();

        stockIdText = (TextView) rootView
                .findViewById(R.id.stock_detail_frame_text_stock_id);
        stockIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        timeText = (TextView) rootView
                .findViewById(R.id.stock_detail_frame_text_stock_time);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
        typeText = (TextView) rootView
                .findViewById(R.id.stock_detail_frame_type);
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 10));

        largeOrderText = (TextView) rootView.findViewById(R.id.stock_detail_large_order_type);
        largeOrderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 10));

        bullBearIcon = rootView.findViewById(R.id.bullbear_icon);
        RelativeLayout.LayoutParams icoPerams = (RelativeLayout.LayoutParams) bullBearIcon.getLayoutParams();
        icoPerams.width = DisplayUtil.dpToPx(activity, 10);
        icoPerams.height = DisplayUtil.dpToPx(activity, 10);

        updateStockHeader();

        dayTradeIcon = rootView.findViewById(R.id.daytrade_icon);
        RelativeLayout.LayoutParams dayTradeIconParams = (RelativeLayout.LayoutParams) dayTradeIcon
                .getLayoutParams();
        dayTradeIconParams.width = DisplayUtil.dpToPx(activity, 10);
        dayTradeIconParams.height = DisplayUtil.dpToPx(activity, 10);

        // info_position is reset to 0 each time the view is created.
        pref.putInt("info_position", 0);

        priceLineView = rootView.findViewById(R.id.priceline_view);
        View priceLineCloseBtn = priceLineView.findViewById(R.id.close_btn);
        priceLineCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceLineView.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.slidingUpTabLine).setVisibility(View.VISIBLE);
                // Closing the panel by its button also notifies the visible page with request code
                // 1025 and no data.
                BaseFragment2 fragment = pagerAdapter.getFragmentAt(currentPage % pageCount);
                fragment.onActivityResult(1025, 0, null);
                if (CommonInfo.productType == 100001) {
                    expandIcon.setVisibility(View.VISIBLE);
                    expandBackground.setVisibility(View.VISIBLE);
                }
            }
        });

        stockInfoContainer = rootView.findViewById(R.id.stock_info_view);
        // A panel fragment restored by the fragment manager means the panel was open, so the panel
        // is shown and the bottom menu disabled again.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.stock_info_view);
        if (child != null) {
            Fragment.instantiate(activity, child.getClass().getName(), detailArgs);
            stockInfoContainer.setVisibility(View.VISIBLE);
            functionHost.setBottomMenuEnable(false);
        }

        // A page chosen while the pager scrolls is completed in onPageScrollStateChanged once it
        // goes idle; one chosen while idle, such as a jump by setCurrentItem, is completed at
        // once. Completing rebinds the page when needRefresh is set, counts the visit for its
        // new-function icon and syncs the tab strip.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                BaseFragment2 f;
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pendingPageChange) {
                        pendingPageChange = false;
                        if (needRefresh) {
                            f = pagerAdapter.getFragmentAt(currentPage % pageCount);
                            if (f != null) {
                                f.setSTKItem(stockItems.get(currentIndex));
                                f.refreshData();
                                f.onActivityResult(BehaviorUtility.seedValue, 0, null);
                            }
                        }
                        PreferenceStore pref = new PreferenceStore(activity);
                        pref.open();
                        // Each completed visit raises the stored count; a visit that finds 9 or
                        // more marks the function shown and removes its icon. Starting from 0,
                        // visits one to nine store 1 to 9, so the icon goes on the tenth visit.
                        int clickCount = pref.getInt(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_CLICK_COUNT, functionNames[currentPage]), 0);
                        if (clickCount >= 9) {
                            pref.putBoolean(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_SHOWN, functionNames[currentPage]), true);
                            unshownFunctions.remove(functionNames[currentPage]);
                            tabLayout.clearNewIcon(currentPage);
                        } else {
                            pref.putInt(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_CLICK_COUNT, functionNames[currentPage]), clickCount + 1);
                        }
                        tabLayout.setSelectedTab(currentPage);
                    }
                }
            }


            @Override
            public void onPageSelected(int i) {
                pendingPageChange = true;
                currentPage = i;
                // currentFunction follows the user's selections but not the pager moves made while
                // a stock change is pending.
                if (tabSelectionPending == false) {
                    currentFunction = functionNames[i];
                }
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    pendingPageChange = false;
                    BaseFragment2 fr;
                    if (needRefresh) {
                        fr = pagerAdapter.getFragmentAt(currentPage % pageCount);
                        if (fr != null) {
                            fr.setSTKItem(stockItems.get(currentIndex));
                            fr.refreshData();
                            fr.onActivityResult(BehaviorUtility.seedValue, 0, null);
                        } else {
                            // The page fragment is not created yet; getItem will pass "Reload" to
                            // it.
                            reloadPage = currentPage;
                        }
                    }
                    PreferenceStore pref = new PreferenceStore(activity);
                    pref.open();
                    int clickCount = pref.getInt(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_CLICK_COUNT, functionNames[currentPage]), 0);
                    if (clickCount >= 9) {
                        pref.putBoolean(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_SHOWN, functionNames[currentPage]), true);
                        unshownFunctions.remove(functionNames[currentPage]);
                        tabLayout.clearNewIcon(currentPage);
                    } else {
                        pref.putInt(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_CLICK_COUNT, functionNames[currentPage]), clickCount + 1);
                    }
                    tabLayout.setSelectedTab(currentPage);
                }

                // Entering the OddLot page sets odd-lot mode on the host and in this fragment's
                // arguments; leaving it clears both. Each switch refreshes the bottom bar.
                if (isOddLotPage()) {
                    fragmentArgs.putBoolean("isOddFinanceList", true);
                    ((BaseActivity) functionHost).oddLotMode = true;
                    functionHost.changeOddBottom();
                } else if (fragmentArgs.containsKey("isOddFinanceList")) {
                    fragmentArgs.remove("isOddFinanceList");
                    ((BaseActivity) functionHost).oddLotMode = false;
                    functionHost.changeOddBottom();
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // A popup requested through AppConfig is shown once and the request flag cleared.
        if (AppConfig.pendingPopup) {
            AppConfig.pendingPopup = false;
            PopupDialogs.showStockDetailPopup(activity, functionHost, fragmentArgs, stockItems.get(currentIndex), false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Tears down per-view state: destroyed stops queued UI runnables, the feed is reset,
        // pending handler messages are dropped, and observers and network listeners are removed.
        destroyed = true;
        super.onDestroyView();
        stopTelegram();
        functionHost.switchDelayHint(false);
        uiHandler.removeCallbacksAndMessages(null);

        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.STOCK_CHANGE);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.NOTIFICATION_ENABLE_VIEW_PAGER_SCROLL);
        AppConfig.ObserverRegistry.unregister(this, EnumSet.ObserverType.CHILDFRAGMENT_NOTIFY_FRAM);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
        NetworkManager.peekInstance().removeMonitorListener(pushListener);
        NetworkManager.peekInstance().clearMonitorListeners();
        quoteRequesting = false;
        transactionState = -1;
        viewPager.removeOnPageChangeListener(pageChangeListener);

        pendingIntent = null;

        // Page fragments are removed with the view unless a child asked, through ResetFragment
        // false, to keep them; that request covers only this one teardown.
        if (resetFragments) {
            pagerAdapter.clearFragments();
        } else {
            resetFragments = true;
        }
        functionHost.refreshBottomLayoutOld();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The composite item table and up-page entries leave app preferences when the fragment
        // detaches.
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
        AppConfig.AppPreferences.remove(BundleKeys.PreferenceKeys.COMPOSITE_UP_PAGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenWakeLock.getInstance().setKeepScreenOn(false);
    }

    private Boolean resetFragments = true;

    @Override
    public void onResume() {
        super.onResume();
        // The screen is kept on while this fragment is resumed; onPause turns that off.
        ScreenWakeLock.getInstance().attach(getActivity());
        ScreenWakeLock.getInstance().setKeepScreenOn(true);
        // pageName, when set, selects its function once and is then cleared.
        if (pageName != null && pageName.length() > 0) {
            if (functionNames != null) {
                for (int i = 0; i < functionNames.length; i++) {
                    if (functionNames[i].equals(pageName)) {
                        currentPage = i;
                        currentFunction = functionNames[i];
                        pageName = null;
                        break;
                    }
                }
            }
        }

        // A pending info-panel back position sends the user to the StockInfoMenu page.
        if (nativeBackPending) {
            if (functionNames != null) {
                for (int i = 0; i < functionNames.length; i++) {
                    if (functionNames[i].equals("StockInfoMenu")) {
                        currentPage = i;
                        break;
                    }
                }
            }
        }

        // A stock opened from an odd-lot list starts on the OddLot page when it has one.
        if (fragmentArgs.getBoolean("isOddFinanceList", false)) {
            ArrayList<String> functionList = new ArrayList<>(Arrays.asList(functionNames));
            int pos = functionList.indexOf("OddLot");
            if (pos != -1) {
                currentPage = pos;
                fragmentArgs.remove("isOddFinanceList");
            }
        }

        if (isOddLotPage()) {
            fragmentArgs.putBoolean("isOddFinanceList", true);
            ((BaseActivity) functionHost).oddLotMode = true;
            functionHost.refreshBottomLayoutOld();
        } else if (fragmentArgs.containsKey("isOddFinanceList")) {
            fragmentArgs.remove("isOddFinanceList");
            ((BaseActivity) functionHost).oddLotMode = false;
            functionHost.refreshBottomLayoutOld();
        }
        // The requested page is shown first; currentPage is then clamped to the last tab so
        // setSelectedTab gets a valid index.
        viewPager.setCurrentItem(currentPage, false);
        if (currentPage > tabLayout.getTabCount() - 1) {
            currentPage = tabLayout.getTabCount() - 1;
        }
        tabLayout.setSelectedTab(currentPage);

        if (functionNames.length < 6) tabLayout.setTabMode(TabLayout.MODE_FIXED);
        else tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Removing before adding keeps repeated resumes from registering the listener twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Page choice by precedence: a pendingCode wins (falling back to defaultPage when no tab
        // matches), then a tempPage request, then the current page.
        if (pendingCode != null) {
            int page = defaultPage;
            for (int i = 0; i < functionNames.length; i++) {
                if ((pendingCode != null && functionNames[i].equals(pendingCode))) {

                    page = i;
                    pendingCode = null;
                    break;
                }
            }
            currentPage = page;
            viewPager.setCurrentItem(currentPage);
        } else if (needChangePage) {
            needChangePage = false;
            viewPager.setCurrentItem(tempPage);
            currentPage = tempPage;
            tempPage = 0;
        } else {
            viewPager.setCurrentItem(currentPage);
        }
        // currentFunction is filled from the page only when empty, so a function kept across a
        // stock change is not overwritten.
        if (TextUtils.isEmpty(currentFunction)) {
            currentFunction = functionNames[currentPage];
        }
        // needRefresh is consumed here; the request below sets it again when its reply or timeout
        // arrives.
        if (needRefresh) {
            Fragment fragment = pagerAdapter.getFragmentAt(currentPage % pageCount);
            if (fragment != null) {
                fragment.onActivityResult(BehaviorUtility.seedValue, 0, null);
            }
        }
        needRefresh = false;

        requestStockQuote();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // These keys are read back in onCreate.
        out.putStringArray("Function", functionNames);
        out.putInt("PagePosition", currentPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceStore pref = new PreferenceStore(activity);
        pref.open();
        // 首次進入時顯示新功能導覽圖
        if (CommonInfo.productType != 100001 && pref.getBoolean(SharePreferenceKey.NEW_FUNCTION_V134_GUIDE_VIEW, true)) {
            PopupDialogs.showGuideImages(activity, new int[]{DrawableRes2.refernceline_hint, DrawableRes2.new_minute_price_hint}, true);
            pref.putBoolean(SharePreferenceKey.NEW_FUNCTION_V134_GUIDE_VIEW, false);
        }
    }

    protected void switchPage(int position) {
        // Moving to a different page closes the price-line overlay first.
        if (viewPager.getCurrentItem() != position && priceLineView.getVisibility() == View.VISIBLE) {
            onChartVisibilityChanged(false);
        }
        viewPager.setCurrentItem(position);
        if (needRefresh) {
            Fragment fragment = pagerAdapter.getFragmentAt(currentPage % pageCount);
            if (fragment != null) {
                fragment.onActivityResult(BehaviorUtility.seedValue, 0, null);
            }
        }
    }

    private void updateStockHeader() {
        try {
            // Header text comes from the current item, with the category looked up from marketType
            // and type; any exception leaves only the time line reset to the placeholder.
            STKItem item = this.stockItems.get(currentIndex);
            stockIdText.setText(item.code);
            String category = StockDetailHelper.getCategoryName(activity, item.marketType, item.type);
            typeText.setText(category);
            timeText.setText(String.format("%s/%s %s:%s:%s", item.month == null ? "--" : item.month, item.day == null ? "--" : item.day, item.hour == null ? "--" : item.hour, item.minute == null ? "--" : item.minute, item.second == null ? "--" : item.second));
        } catch (Exception e) {
            timeText.setText("--/-- --:--:--");
        }
    }

    // 若沒有零股功能時,拿掉
    private void removeOddLotFunction(STKItem item) {
        // Nothing is removed for a null item or one with oddIntraflag set; otherwise every OddLot
        // entry is dropped and the array rebuilt at the shorter length.
        if (item == null)
            return;
        if (item.oddIntraflag)
            return;
        for (int i = 0; i < this.functionNames.length; i++) {
            if (this.functionNames[i].equals("OddLot")) {
                List<String> items = new ArrayList<String>(Arrays.asList(functionNames));
                items.remove(i);
                functionNames = new String[items.size()];
                for (int j = 0; j < items.size(); j++) {
                    functionNames[j] = items.get(j);
                }
            }
        }
    }

    private void showNewFunctionHints() {
        // Recomputes from settingsDb which new functions still need an icon and places it on their
        // tabs. Only indices above 0 are used, so a function on the first tab gets no icon.
        tabLayout.clearNewIcons();
        unshownFunctions.clear();

        for (String key : newFunctionNames) {
            boolean shown = settingsDb.getBoolean(String.format(SharePreferenceKey.SINGLE_NEW_FUNCTION_SHOWN, key), false);
            if (!shown) {
                unshownFunctions.add(key);
            }
        }

        // 取得尚未有 hint 的功能 index
        ArrayList<Integer> indices = new ArrayList<>();
        for (String unshownFunction : unshownFunctions) {
            ArrayList<String> functionList = new ArrayList<>(Arrays.asList(functionNames));
            int index = functionList.indexOf(unshownFunction);
            if (index > 0) {
                indices.add(index);
            }
        }

        if (!indices.isEmpty()) {
            tabLayout.showNewIcons(indices, newIcon, newIconSize);
        }
    }

    private int indexOfAny(String[] data, String[] conditions) {
        // Returns the index of the last entry equal to any condition, or -1; with only OddLot as
        // condition and OddLot at index 3, it returns 3.
        int index = -1;
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < conditions.length; j++) {
                if (data[i].equals(conditions[j])) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Creates one page fragment per function code. The count is stored separately from
     * functionNames and must be updated with setCount whenever the list changes. destroyItem
     * removes pages instead of detaching them as FragmentPagerAdapter does by default, so a page
     * scrolled out of range is rebuilt by getItem with fresh arguments.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {
        private int count;
        private FragmentManager manager;

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
            manager = fm;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the current item and transaction state at creation; the position
            // wraps by count.
            Fragment current = createFunctionFragment(functionNames[position % count]);
            Bundle args = new Bundle();
            args.putBoolean("Composite", true);
            args.putBoolean("IsFirst", true);
            args.putBoolean("IsRoot", true);
            args.putInt("Transactionstate", transactionState);
            args.putParcelable("stkItem", stockItems.get(currentIndex));
            args.putInt("PAGE ", position % count);
            // reloadPage is consumed by the first creation of that page.
            if (reloadPage == position) {
                args.putBoolean("Reload", true);
                reloadPage = -1;
            }
            current.setArguments(args);
            return current;
        }

        public void clearFragments() {
            // Sets the count to 0 and removes, in one transaction, every page fragment found by
            // tag for the current list.
            count = 0;
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < functionNames.length; i++) {
                Fragment target = pagerAdapter.getFragmentAt(i);
                if (target != null) transaction.remove(target);
            }
            transaction.commitAllowingStateLoss();
        }

        public BaseFragment2 getFragmentAt(int position) {
            // Returns the fragment the pager created for position, found by FragmentPagerAdapter's
            // tag, or null if it was never created or has been removed.
            return (BaseFragment2) manager.findFragmentByTag("android:switcher:" + R.id.stock_detail_frame_view_page + ":" + position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commitNowAllowingStateLoss();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // The title is the "Simple_" message for the function with an ideographic space on
            // each side; a missing message leaves only the two spaces.
            return "　" + messageProperties.getProperty("Simple_" + functionNames[pos], "") + "　";
        }
    }

    private BaseFragment2 createFunctionFragment(String functionCode) {
        // Maps a function code to a new page fragment; unknown codes get a bare BaseFragment2.
        // Some codes choose by setting: DealVolFrame by CommonInfo.enableNewMinutePrice, NewsList
        // by NEWS_CHANNEL_ON or CommonInfo.prodID, LegalPerson by the current stock's marketType.
        BaseFragment2 current;
        if (functionCode.equals("DetailQuoteFrame")) {
            DetailQuoteFrame detailQuote = new DetailQuoteFrame();
            current = detailQuote;
            detailQuote.setCallback(this);
        } else if (functionCode.equals("AlertNotification")) {
            current = new AlertNotificationFragment();
            // An AlertNotification result that arrived before its page existed is delivered now
            // with result code 1 and then dropped.
            Intent stockIntent = this.pendingIntent;
            if (stockIntent != null) {
                current.onActivityResult(1000, 1, stockIntent);
                this.pendingIntent = null;
            }
        } else if (functionCode.equals("TransactionDetail")) {
            current = new TransactionDetailFragment();
        } else if (functionCode.equals("DealVolFrame")) {
            if (CommonInfo.enableNewMinutePrice) {
                current = new MinutePriceTabs();
            } else {
                current = new MinutePriceFragment2();
            }
        } else if (functionCode.equals("BestFiveFrame") || functionCode.equals("BestFiveFrame2")) {
            current = new BestFiveFrameFragment();
        } else if (functionCode.equals("NewsList")) {
            if (configProperties.getProperty("NEWS_CHANNEL_ON", "N").equals("Y") || CommonInfo.prodID.equals("MTK")) {
                current = new StockNewsListV2();
            } else {
                current = new NewsListFragment();
            }
        } else if (functionCode.equals("TrendAnalysis")) {
            current = new TrendAnalysisFragment();
        } else if (functionCode.equals("SmartTrend")) {
            if (CommonInfo.productType == 100001) {
                current = new TrendAnalysisFragment();
            } else {
                current = new TrendAnalysisFragment();
            }
        } else if (functionCode.equals("FinanceAnalysis")) {
            current = new FinanceAnalysisFragment();
        } else if (functionCode.equals("TechniqueDiagram")) {
            current = new ChartPage();
        } else if (functionCode.equals("RTDiagram")) {
            current = new RtDiagramFragment();
        } else if (functionCode.equals("NoteBook")) {
            current = new NoteBookFragment();
        } else if (functionCode.equals("StockInfoMenu")) {
            current = new StockInfoMenuFragment3();
        } else if (functionCode.equals("LegalPerson")) {
            STKItem innerItem = stockItems.get(currentIndex);
            // marketType 01, 02 and 06 give SpNewCorpFragment, 03 and 04 give LegalPersonFragment,
            // and any other value a bare page.
            if (innerItem.marketType.equals("01") || innerItem.marketType.equals("02") || innerItem.marketType.equals("06")) {
                current = new SpNewCorpFragment();
            } else if (innerItem.marketType.equals("03") || innerItem.marketType.equals("04")) {
                current = new LegalPersonFragment();
            } else {
                current = new BaseFragment2();
            }
        } else if (functionCode.equals("OddLot")) {
            current = new OddLotFragment();
        } else if (functionCode.equals("NetWorth")) {
            current = new NetWorthFragment();
        } else if (functionCode.equals("LargeTrader")) {
            current = new LargeTraderFragment();
        } else {
            current = new BaseFragment2();
        }
        return current;
    }

    private void setupBottomButtons() {
        // Configures each cell of the host's bottom button row from comma-separated code and name
        // lists in the config, pairing cell i with entry i. Each cell gets an icon, a caption and
        // a click handler that in most cases logs the click and hands the code to MenuActions.
        String[] codes;
        String[] names;
        LinearLayout rowT = functionHost.getButtonMenu();
        // The trade lists are used when CommonInfo.isTrade is set and either productType is not
        // 100003 or CommonInfo.isLoginInTelecom is set.
        if (CommonInfo.isTrade && (CommonInfo.productType != 100003 ||
                CommonInfo.isLoginInTelecom)) {
            codes = CommonUtility.getConfigProperties(this.getContext()).getProperty("BUTTON_CODE_V1_DEFAULT_TRADE").split(",");
            names = CommonUtility.getConfigProperties(this.getContext()).getProperty("BUTTON_NAME_V1_DEFAULT_TRADE").split(",");
        } else {
            codes = CommonUtility.getConfigProperties(this.getContext()).getProperty("BUTTON_CODE_V1_DEFAULT").split(",");
            names = CommonUtility.getConfigProperties(this.getContext()).getProperty("BUTTON_NAME_V1_DEFAULT").split(",");
        }
        for (int i = 0; i < rowT.getChildCount(); i++) {
            final ViewGroup rowColumnT = (ViewGroup) rowT.getChildAt(i);
            ImageView button = (ImageView) rowColumnT.getChildAt(0);
            button.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            button.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), 26);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            TextView buttonText = (TextView) rowColumnT.getChildAt(1);
            buttonText.setGravity(Gravity.CENTER);
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 10));

            ColorStateList csl;
            // Caption color is blue when pressed or focused and grey otherwise; the empty state
            // set must come last because a ColorStateList uses the first set that matches.
            int[] colors = new int[]{0xff1b7ee4, 0xff1b7ee4, 0xff414a4c};
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{android.R.attr.state_focused};
            states[2] = new int[]{};
            csl = new ColorStateList(states, colors);
            buttonText.setTextColor(csl);

            if (codes[i].equals("BUTTOM_B1")) {
                // For productType 100005 the first button shows the selected broker: its icon is
                // picked by pid and its name becomes the caption; a pid not listed keeps the
                // layout's icon.
                if (CommonInfo.productType == 100005) {
                    String pid = CommonInfo.mySelectedBroker.getPid();

                    if (!TextUtils.isEmpty(pid) && pid.equals("MTK")) {
                        button.setImageResource(DrawableRes2.btn_short_home);
                    } else if ("PSC".equals(pid)) {
                        button.setImageResource(DrawableRes2.bk_tabbar_psc);
                    } else if ("MLS".equals(pid)) {
                        button.setImageResource(DrawableRes2.bk_tabbar_mls);
                    } else if ("ESUN".equals(pid)) {
                        button.setImageResource(DrawableRes2.bk_tabbar_esun);
                    } else if ("WLS".equals(pid)) {
                        button.setImageResource(DrawableRes2.bk_tabbar_wls);
                    }

                    final String[] codeCopy = codes;
                    final int slot = i;
                    rowColumnT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            functionHost.refreshBottomLayoutOld();
                            BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                            MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                        }
                    });
                    buttonText.setText(CommonInfo.mySelectedBroker.getName());
                } else {
                    int[] stateSet = {android.R.attr.state_pressed, android.R.attr.state_focused, 0};
                    Drawable pressedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index1_p);
                    Drawable focusedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index1_p);
                    Drawable normalDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index1_n);
                    Drawable drawable = ShapeDrawables.createStateDrawable(stateSet, new Drawable[]{pressedDrawable, focusedDrawable, normalDrawable});
                    button.setImageDrawable(drawable);

                    final String[] codeCopy = codes;
                    final int slot = i;
                    rowColumnT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            functionHost.refreshBottomLayoutOld();
                            MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                        }
                    });
                    buttonText.setText(names[i]);
                }
            } else if (codes[i].equals("BUTTOM_B2")) {
                int[] stateSet = {android.R.attr.state_pressed, android.R.attr.state_focused, 0};
                Drawable pressedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index2_p);
                Drawable focusedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index2_p);
                Drawable normalDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index2_n);
                Drawable drawable = ShapeDrawables.createStateDrawable(stateSet, new Drawable[]{pressedDrawable, focusedDrawable, normalDrawable});
                button.setImageDrawable(drawable);
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                        MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                    }
                });
            } else if (codes[i].equals("BUTTOM_B3")) {
                int[] stateSet = {android.R.attr.state_pressed, android.R.attr.state_focused, 0};
                Drawable pressedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index3_p);
                Drawable focusedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index3_p);
                Drawable normalDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index3_n);
                Drawable drawable = ShapeDrawables.createStateDrawable(stateSet, new Drawable[]{pressedDrawable, focusedDrawable, normalDrawable});
                button.setImageDrawable(drawable);
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                        MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                    }
                });
            } else if (codes[i].equals("BUTTOM_B4")) {
                int[] stateSet = {android.R.attr.state_pressed, android.R.attr.state_focused, 0};
                Drawable pressedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index4_p);
                Drawable focusedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index4_p);
                Drawable normalDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index4_n);
                Drawable drawable = ShapeDrawables.createStateDrawable(stateSet, new Drawable[]{pressedDrawable, focusedDrawable, normalDrawable});
                button.setImageDrawable(drawable);
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                        MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                    }
                });
            } else if (codes[i].equals("BUTTOM_B51")) {
                int[] stateSet = {android.R.attr.state_pressed, android.R.attr.state_focused, 0};
                Drawable pressedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index5_p);
                Drawable focusedDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index5_p);
                Drawable normalDrawable = getResources().getDrawable(DrawableRes2.bk_tabbar_index5_n);
                Drawable drawable = ShapeDrawables.createStateDrawable(stateSet, new Drawable[]{pressedDrawable, focusedDrawable, normalDrawable});
                button.setImageDrawable(drawable);
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockItems != null) {
                            final STKItem stkItem = stockItems.get(currentIndex);
                            // Blocked for a stock whose marketType is non-empty and is 05, is
                            // restricted, or whose type is ZZ; otherwise the stock and whether the
                            // OddLot page is open go with the action.
                            if (!TextUtils.isEmpty(stkItem.marketType) && ("05".equals(stkItem.marketType) || stkItem.type.equals("ZZ") || isRestrictedMarket(stkItem.marketType))) {
                                ToastUtil.show(activity, messageProperties.getProperty("O_STOCK_UNAVAILBLE"));
                            } else {
                                Bundle options = new Bundle();
                                options.putParcelable("STKITEM", stkItem);
                                options.putBoolean("ISODDTAB", isOddLotPageSelected());
                                BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                                MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, options);
                            }
                        }
                    }
                });
            } else if (codes[i].equals("BUTTOM_B52")) {
                if (CommonInfo.prodID.equals("MTK")) {
                    button.setImageResource(DrawableRes2.btn_short_voicebuy);
                } else {
                    button.setImageResource(DrawableRes2.btn_short_buy);
                }
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockItems != null) {
                            final STKItem stkItem = stockItems.get(currentIndex);
                            if (!TextUtils.isEmpty(stkItem.marketType) && ("05".equals(stkItem.marketType) || stkItem.type.equals("ZZ") || isRestrictedMarket(stkItem.marketType))) {
                                ToastUtil.show(activity, messageProperties.getProperty("O_STOCK_UNAVAILBLE"));
                            } else {
                                int orderType = 0;
                                if (isOddLotPageSelected()) {
                                    orderType = 17;
                                }
                                // On the OddLot page the voice order dialog opens; elsewhere an
                                // ordinary order of type 0 opens directly. Without a stock list
                                // the button falls back to its configured action.
                                if (orderType == 17) {
                                    MenuActions.handleMenuAction(activity, "ORDER_VOICE_DIALOG", "", functionHost, null);
                                } else {
                                    TradeImpl.order.order(activity, stkItem, orderType, "");
                                }
                            }
                        } else {
                            BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                            MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                        }
                    }
                });
            } else if (codes[i].equals("BUTTOM_B11")) {
                button.setImageResource(DrawableRes2.btn_short_tradecheck);
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                        MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                    }
                });
            } else {
                Drawable d;
                // Other codes load their icon from an app-private file named after the code; a
                // read failure gives a black fill instead.
                try (FileInputStream in = activity.openFileInput(codes[i] + ".png")) {
                    d = Drawable.createFromStream(in, codes[i] + ".png");
                } catch (IOException e) {
                    d = new ColorDrawable(0xff000000);
                }
                button.setImageDrawable(d);
                buttonText.setText(names[i]);
                final String[] codeCopy = codes;
                final int slot = i;
                rowColumnT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, codeCopy[slot], slot);
                        MenuActions.handleMenuAction(activity, codeCopy[slot], null, functionHost, null);
                    }
                });
            }
        }
    }

    /**
     * Lists function codes for the tab picker by their "Simple_" titles. setItems copies the
     * array, so later changes to functionNames do not alter an existing popup; the highlighted row
     * follows setSelectedIndex once the adapter is notified.
     */
    private class PageTabAdapter extends RecyclerView.Adapter<PageTabAdapter.PageTabHolder> {
        private String[] items;
        private int selectedIndex;

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void setItems(String[] items) {
            if (items == null) {
                this.items = null;
            } else {
                this.items = new String[items.length];
                System.arraycopy(items, 0, this.items, 0, items.length);
            }
        }

        @Override
        public PageTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(LayoutRes.view_single_tab_popupwindow_item, parent, false);
            return new PageTabHolder(view);
        }

        @Override
        public void onBindViewHolder(PageTabHolder holder, int position) {
            holder.label.setText(CommonUtility.loadMessageProperties(activity).getProperty("Simple_" + items[position], ""));
            if (position == selectedIndex) {
                holder.label.setBackgroundResource(DrawableRes2.bg_news_channel_popupwindow_selected);
            } else {
                holder.label.setBackgroundResource(DrawableRes2.bg_news_channel_popwindow_normal);
            }
        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.length);
        }

        private class PageTabHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private TextView label;

            public PageTabHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.text);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A tap moves the pager to the tapped row and closes the popup; the page-change
                // listener does the rest of the page switch.
                if (viewPager != null) {
                    viewPager.setCurrentItem(getAdapterPosition());
                }
                if (tabPopup != null) {
                    tabPopup.dismiss();
                }
            }
        }
    }
}
