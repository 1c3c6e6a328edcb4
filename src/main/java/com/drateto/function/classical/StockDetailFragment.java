/*
 * Drives a stock detail screen made of a custom title bar, a child-fragment slot
 * (classic_stock_main_fragment), a delay-hint row and a bottom button bar. Tapping the title opens
 * a menu of parallel titles and codes that loadMenus builds for the current stock, and picking a
 * code swaps the child through FragmentNavigator or launches it through
 * progressHelper.doFunctionEvent. Page buttons move itemPosition around itemList, write it back
 * into StockDetailHelper's last-function bundle, and call switchStock. switchStock ends in
 * requestQuote, whose query callback replaces the list entry and registers quoteListener so later
 * pushes are parsed into that item and forwarded to the child. The flags needsRefresh,
 * quoteRequesting and subscribed decide when a query may be sent and when pushes are accepted.
 */
package com.drateto.function.classical;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.BaseFragment2;
import com.drateto.function.ChartStockDetailFragment;
import com.drateto.function.DealVolumeFragment;
import com.drateto.function.DetailQuoteFrame;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.LegalPersonFragment;
import com.drateto.function.MarketInfoWebFragment;
import com.drateto.function.BaseListFragment;
import com.drateto.function.StockInfoMenuFragment2;
import com.drateto.function.OddLotFragment;
import com.drateto.function.NewsListFragment;
import com.drateto.function.ViewIds;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.StringResourceIds;
import com.drateto.function.TransactionDetailFragment2;
import com.drateto.function.FragmentNavigator;
import com.drateto.function.StockDetailFragment5;
import com.drateto.function.util.FinanceUtils;
import com.drateto.function.util.MenuActions;
import com.drateto.function.BaseStockDetailFragment;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.ShapeDrawables;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.draw.DialogBuilder;
import com.drateto.util.ByteUtil;

import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment that owns the title bar and the page buttons, while the child fragment in
 * classic_stock_main_fragment shows the chosen function. PageRefreshListener callbacks map onReset
 * to the next stock and onRefresh to the previous one. The ObserverCallback method is implemented
 * as a no-op.
 */
public class StockDetailFragment extends BaseFragment2 implements ObserverCallback, PageRefreshListener {
    /**
     * Tag name applied to the inflated root view, and only when CommonUtility.isTestMode reports
     * test mode.
     */
    private static final String PARENT_CLASS_NAME = "ClassicalQuotedMainFragment";

    // 個股新手提示頁
    private class HintPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        /**
         * The pager always has three pages: two full-screen images and a last page with a close
         * button. Positions outside 0..2 fall back to an empty View in instantiateItem.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is added to the container and also returned as the page key. That is
            // why isViewFromObject can compare the two by identity and destroyItem can cast the
            // key back to a View.
            if (position == 0) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(DrawableIds.stock_detail_hint_1);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            } else if (position == 1) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(DrawableIds.stock_detail_hint_2);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            } else if (position == 2) {
                // Inflated with no parent, so any root layout params from the XML are dropped. The
                // MATCH_PARENT params passed to addView below size the page instead.
                View view = LayoutInflater.from(activity).inflate(LayoutRes.stock_detail_hint_page_last, null);
                ImageView imgView = view.findViewById(ViewIds.hint_img);
                imgView.setImageResource(DrawableIds.stock_detail_hint_3);
                Button btn = view.findViewById(ViewIds.stock_detail_hint_button);
                // The close button is 30dp tall and a quarter of the screen wide. For example, a
                // 1080 px wide screen gives a 270 px button.
                btn.getLayoutParams().height = DisplayUtil.dpToPx(activity, 30);
                btn.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 4;
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing from the last page dismisses the popup and nulls the field.
                        // After that, the hintPopup check in onKeyDown no longer swallows the Back
                        // key.
                        hintPopup.dismiss();
                        hintPopup = null;
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return view;

            }
            // Fallback for positions the three branches don't cover. An empty View still has to be
            // added and returned so that destroyItem has something to remove.
            View v = new View(activity);
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes instantiateItem for any of the pages, because every branch added exactly one
            // view to the container and returned it.
            container.removeView((View) object);

        }

    }

    /**
     * menuTitles and menuCodes are parallel arrays: entry i is the label shown in the title menu
     * and the code that picks the function. loadMenus and onCreateView replace both together, and
     * when they drop OddLot they drop it at the same index so the pairing holds.
     */
    private String[] menuTitles;
    private String[] menuCodes;
    /**
     * Stocks the page buttons cycle through. itemPosition indexes into it, and the query callback
     * replaces entries in place, so the list always holds the latest queried object for each code.
     */
    private ArrayList<STKItem> itemList;
    /**
     * Bundle keyed by stock code whose int value is that code's index in itemList. quoteListener
     * uses it to confirm a push belongs to the displayed position, and the query callback uses it
     * to find the slot to replace.
     */
    private Bundle itemTable;
    /**
     * Stock shown in the title and passed to child functions. It is re-read from the shared
     * last-function bundle on each title tap and reassigned after queries and paging.
     */
    private STKItem currentItem;
    /** The item setSTKItem hands over; the displayed stock stays currentItem. */
    private STKItem stkItem;
    /**
     * Index of the displayed stock in itemList. pageUp and pageDown compute it from the shared
     * bundle's position, and results 103 and 104 set it from resultCode.
     */
    private int itemPosition;
    // 是否有個股資訊功能
    boolean stockInfoSupported = true;
    private MessageDialog menuDialog;
    /**
     * Code of the last menu choice. After the menu is reloaded for another stock, applyStockInfo
     * searches menuCodes for it to recover titleIndex.
     */
    private String selectedCode;
    private Button pageUpButton;
    private Button pageDownButton;
    private Button backButton;
    private Button kButton;
    private Button afterButton;
    private TextView titleText;
    /**
     * Down arrow drawn right of the title to mark it as tappable. clearTitleClick removes it, and
     * it comes back when Back returns to the 100252 entry.
     */
    private Drawable arrowDrawable;
    /**
     * Keeps the "Index" extra from the last request-100 result. A later result without that extra
     * reuses the previous value for titleIndex.
     */
    private int savedIndex;
    /**
     * Index into menuCodes and menuTitles for the current function. -1 means not chosen yet; it is
     * then resolved to the first 100024 entry, or to 0 when there is none.
     */
    private int titleIndex = -1;
    /**
     * Title text captured before a stock switch. When it is non-empty, applyStockInfo looks up
     * selectedCode in the new menu and falls back to this text if the code is gone.
     */
    private String savedTitle = "";
    /**
     * Set after a request-100 result. The next requestQuote then skips the needsRefresh and
     * quoteRequesting checks once, and clears this flag instead.
     */
    private boolean skipNextRefresh = false;
    /**
     * requestQuote sends a query only while this is true (unless skipNextRefresh is set) and
     * clears it when sending. Every path that should re-query sets it first.
     */
    private boolean needsRefresh = true;
    /**
     * Id returned by the latest sendTelegram. The query callback ignores any response whose
     * requestId differs, so answers to an earlier stock are dropped.
     */
    private int requestId;
    /**
     * Popup holding the first-run hint pager. It is non-null only while that hint is open, and
     * onKeyDown checks it before any other Back handling.
     */
    private PopupWindow hintPopup;
    private boolean kTechniqueOpened;
    /**
     * Shortcut function read from the last-function bundle in onCreate. The value "OddLot" makes
     * onActivityCreated start with OddLotFragment and query at once.
     */
    private String initialMenuCode;
    //判斷是否已經顯示pausedial 所以為true的時候就別再顯示了
    private boolean popupShown = false;
    // 已經送出quote request時不再重複送
    private boolean quoteRequesting = false;
    //是否是由長按進入的技術線圖
    private boolean techDiagramPending = false;
    /**
     * True while the title shows something other than menuTitles[titleIndex]: a saved title kept
     * by applyStockInfo, or the state after a no-permission result. A menu choice resets it to
     * false.
     */
    private boolean titleOverridden = false;
    // 是否點了Title
    private boolean clickBusy = false;
    /**
     * Set by clearTitleClick after result 106. While it is true, Back on a DealVolumeFragment (or
     * a ChartStockDetailFragment, via the back button) re-selects the 100252 entry instead of
     * popping. It survives through onSaveInstanceState.
     */
    private boolean gotoMinutePrice = false;
    // 是否已經訂閱推播
    private boolean subscribed = false;
    // telegram是否第一次送
    private boolean firstQuery = true;
    private TextView delayHintView;
    private Drawable delayDrawable;
    /**
     * Inflated layout for this fragment. Every findViewById and findViewWithTag in this class goes
     * through it, so it must be set before setupViews or the delay-hint methods run.
     */
    private View rootView;
    private String lastCode;
    /**
     * List dialog built for result 1013 that offers the order options. Each item handler dismisses
     * it after acting.
     */
    MessageDialog orderDialog;

    /**
     * Passed to the menu dialog as its dismiss action. The null check covers a click arriving
     * before menuDialog is assigned.
     */
    View.OnClickListener dismissMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (menuDialog != null)
                menuDialog.dismiss();
        }
    };

    @Override
    public boolean useCustomTitle() {
        return true;
    }

    @Override
    public boolean interceptKeyDown() {
        return true;
    }

    /**
     * Builds and shows the function menu for the current stock. Menu choices map codes to child
     * fragments much as selectMenu does, with a few differences in bundle keys and button
     * handling.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // clickBusy blocks a second tap while a menu is built or shown. It is released when no
            // menu arrays exist or when the dialog's dismiss listener runs.
            if (clickBusy) return;
            clickBusy = true;
            // 取出最新的itemSet和position
            Bundle lastItemSet = StockDetailHelper.getLastFunctionBundle();
            // The shared last-function bundle is the source of truth here, because page buttons
            // and other screens write the current position and item into it.
            currentItem = lastItemSet.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            itemPosition = lastItemSet.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
            // The menu is rebuilt before the dialog is created, so the dialog always lists codes
            // valid for currentItem, with OddLot filtered out per loadMenus.
            loadMenus(currentItem);
            menuDialog = DialogBuilder.createMenuDialog(activity, menuTitles, CommonUtility.loadMessageProperties(activity)
                    .getProperty("CLASSIC_DETAIL_INFO_TITLE"), false, true, dismissMenuListener, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Any choice first restores the child container and hides the
                            // not-supported panel. setupViews shows that panel when a stock lacks
                            // the 100054 entry.
                            rootView.findViewById(ViewIds.classic_stock_main_fragment).setVisibility(View.VISIBLE);
                            rootView.findViewById(ViewIds.not_support_layout).setVisibility(View.GONE);
                            // 999999 only closes the menu. Title, buttons and child fragment stay
                            // as they were.
                            if (menuCodes[position].equals("999999")) {
                                menuDialog.dismiss();
                                return;
                            }

                            selectedCode = menuCodes[position];
                            titleOverridden = false;

                            if (!selectedCode.equals("999999")) { // 999999 沒有對應的FunctionEvent

                                // K and after buttons start hidden for every choice. Only the
                                // 100252 branch below makes them visible again.
                                kButton.setVisibility(View.GONE);     //一進來需先隱藏
                                afterButton.setVisibility(View.GONE);

                                titleIndex = position;

                                // For 100130 the title becomes the stock name via adjustNameText,
                                // which also sizes the text and sets the page buttons to GONE or
                                // INVISIBLE. needsRefresh is set so the next query is sent.
                                if (selectedCode.equals("100130")) {
                                    // 警示通知
                                    if (selectedCode.equals("100130")) {
                                        adjustNameText();
                                        needsRefresh = true;
                                    } else {
                                        titleText.setText(stripMark(menuTitles[position]));
                                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

                                        pageUpButton.setVisibility(View.INVISIBLE);
                                        pageDownButton.setVisibility(View.INVISIBLE);
                                    }
                                } else {

                                    if (selectedCode.equals("100401")) { // 三大法人 標題顯示股票名稱
                                        titleText.setText((currentItem.name == null)?currentItem.code:currentItem.name);
                                    } else {
                                        savedTitle = ""; // 若非三大法人則將title記憶清空
                                        titleText.setText(stripMark(menuTitles[position]));
                                    }
                                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

                                    if (itemList != null && itemList.size() > 1) {
                                        // 如果只有單一個股，則不需顯示上下檔鈕
                                        pageUpButton.setVisibility(View.VISIBLE);
                                        pageDownButton.setVisibility(View.VISIBLE);
                                    } else {
                                        pageUpButton.setVisibility(View.INVISIBLE);
                                        pageDownButton.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                            // Every event bundle carries FunctionType "EventManager". Branches
                            // fill in FunctionEvent and eventType, and those that don't return
                            // early reach the shared tail below.
                            Bundle bundle = new Bundle();
                            bundle.putString("FunctionType", "EventManager");
                            EnumSet.EventType eventType = null;

                            // The news choice uses NewsChannel with STOCK_NEWS_LIST_V2 when config
                            // NEWS_CHANNEL_ON is "Y" or prodID is "MTK", and StockNewsList
                            // otherwise. Both branches pass currentItem.
                            if (selectedCode.equals("100023")) {
                                progressHelper.showProgressDialog();
                                if (CommonUtility.getConfigProperties(activity).getProperty("NEWS_CHANNEL_ON", "N").equals("Y") ||
                                        CommonInfo.prodID.equals("MTK")) {
                                    bundle.putString("FunctionEvent", "NewsChannel");
                                    eventType = EnumSet.EventType.STOCK_NEWS_LIST_V2;
                                    bundle.putParcelable("stkItem", currentItem);
                                } else {
                                    bundle.putString("FunctionEvent", "StockNewsList");
                                    eventType = EnumSet.EventType.STOCK_NEWS_LIST;
                                    bundle.putParcelable("stkItem", currentItem);
                                }
                            } else if (selectedCode.equals("100024")) {
                                bundle.putString("FunctionEvent", "DetailQuoteFrame");
                                bundle.putBoolean("isStockMainCome", true);
                                bundle.putBoolean("Back", false);
                                // isDrawClassical is the inverse of CommonInfo.enableRefernceLine,
                                // so it is true only when the reference-line option is off.
                                bundle.putBoolean("isDrawClassical", !CommonInfo.enableRefernceLine);
                                eventType = EnumSet.EventType.DETAIL_QUOTE_FRAME;
                                needsRefresh = true;
                            } else if (selectedCode.equals("100025")) {
                                progressHelper.showProgressDialog();
                                bundle.putString("FunctionEvent", "TechniqueDiagram");
                                bundle.putString("FunctionType", "EventManager");

                                Bundle configData = new Bundle();
                                configData.putParcelable("stkItem", currentItem);
                                configData.putParcelableArrayList("ItemSet", itemList);
                                configData.putInt("ItemPosition", itemPosition);
                                configData.putBoolean("IsStockDetailFrame", true);
                                bundle.putBundle("Config", configData);

                                progressHelper.doFunctionEvent(bundle, 100, StockDetailFragment.this);
                                menuDialog.dismiss();
                                return;
                            } else if (selectedCode.equals("100026")) {
                                progressHelper.showProgressDialog();
                                bundle.putString("FunctionEvent", "BestFiveFrame");
                                bundle.putBoolean("Back", false);
                                eventType = EnumSet.EventType.BEST_FIVE_FRAME;
                                needsRefresh = true;
                            } else if (selectedCode.equals("100027")) {
                                bundle.putString("FunctionEvent", "TransactionDetail");
                                bundle.putBoolean("Back", false);
                                eventType = EnumSet.EventType.TRANSACTIONDETAIL;
                                needsRefresh = true;
                            } else if (selectedCode.equals("100028")) {
                                bundle.putString("FunctionEvent", "TransactionDetail");
                                bundle.putBoolean("Back", false);
                                bundle.putBoolean("TODAY", true);
                                eventType = EnumSet.EventType.TRANSACTIONDETAIL;
                                needsRefresh = true;
                            } else if (selectedCode.equals("100030")) {
                                // With the new minute-price view enabled, the child is shown at
                                // once with Composite false and the method returns. That skips the
                                // shared tail, which would hide the action bar and overwrite
                                // Composite with true.
                                if (CommonInfo.enableNewMinutePrice) {
                                    progressHelper.showProgressDialog();

                                    bundle.putString("FunctionEvent", "DealVolFrame");
                                    bundle.putBoolean("Composite", false);
                                    bundle.putString("FRAME", "FRAME_UP ");
                                    bundle.putInt("PAGE ", position);
                                    bundle.putSerializable("ItemSet", itemList);
                                    // Uses itemList at itemPosition, which was just reloaded from
                                    // the shared bundle. It therefore refers to the same stock as
                                    // currentItem.
                                    bundle.putParcelable("stkItem", itemList.get(itemPosition));

                                    bundle.putInt("CurrentPosition", itemPosition);
                                    bundle.putBoolean("IsFirst", true);
                                    bundle.putBoolean("Back", false);
                                    eventType = EnumSet.EventType.NEW_MINUTE_PRICE;
                                    needsRefresh = true;

                                    FragmentNavigator
                                            .showEvent(activity, getChildFragmentManager(), eventType, bundle, ViewIds.classic_stock_main_fragment);
                                    progressHelper.dismissProgressDialog();
                                    menuDialog.dismiss();
                                    return;
                                } else {
                                    progressHelper.showProgressDialog();
                                    bundle.putString("FunctionEvent", "DealVolFrame");
                                    bundle.putBoolean("Back", false);
                                    eventType = EnumSet.EventType.MINUTE_PRICE;
                                    needsRefresh = true;
                                }

                            } else if (selectedCode.equals("100031")) {
                                // LargeTrader always takes the early-return path, with Composite
                                // false, the full ItemSet and CurrentPosition. The shared tail and
                                // the odd-lot sync below are skipped for it.
                                progressHelper.showProgressDialog();

                                bundle.putString("FunctionEvent", "LargeTrader");
                                bundle.putBoolean("Composite", false);
                                bundle.putString("FRAME", "FRAME_UP ");
                                bundle.putInt("PAGE ", position);
                                bundle.putSerializable("ItemSet", itemList);
                                bundle.putParcelable("stkItem", itemList.get(itemPosition));

                                bundle.putInt("CurrentPosition", itemPosition);
                                bundle.putBoolean("IsFirst", true);
                                bundle.putBoolean("Back", false);
                                eventType = EnumSet.EventType.LARGE_TRADER;
                                needsRefresh = true;

                                FragmentNavigator
                                        .showEvent(activity, getChildFragmentManager(), eventType, bundle, ViewIds.classic_stock_main_fragment);
                                progressHelper.dismissProgressDialog();
                                menuDialog.dismiss();
                                return;
                            } else if (selectedCode.equals("100054")) {
                                // The stock info menu gets the chosen label as FunctionName. It
                                // sets neither needsRefresh nor Back.
                                bundle.putString("FunctionEvent", "StockInfoMenu");
                                bundle.putString("FunctionName", menuTitles[position]);
                                eventType = EnumSet.EventType.STOCK_INFO_MENU;
                            } else if (selectedCode.equals("100130")) {
                                progressHelper.showProgressDialog();
                                bundle.putString("FunctionEvent", "AlertNotification");
                                bundle.putBoolean("Back", false);
                                eventType = EnumSet.EventType.ALERT_NOTIFICATION;
                                needsRefresh = true;
                            } else if (selectedCode.equals("U55") || selectedCode.equals("S16")) {
                                progressHelper.showProgressDialog();
                                if (CommonInfo.isNewSmartTrend) {
                                    //新版資訊動向
                                    eventType = EnumSet.EventType.TREND_ANALYSIS_V3;
                                    bundle.putString("FunctionEvent", "TrendAnalysisV3");
                                } else {
                                    bundle.putString("FunctionEvent", "TrendAnalysis");
                                    eventType = EnumSet.EventType.TREND_ANALYSIS;
                                }
                            } else if (selectedCode.equals("U56") || selectedCode.equals("S17")) {
                                progressHelper.showProgressDialog();
                                bundle.putString("FunctionEvent", "FinanceAnalysis");
                                eventType = EnumSet.EventType.FINANCE_ANALYSIS;
                            } else if (selectedCode.equals("OddLot")) {
                                progressHelper.showProgressDialog();
                                bundle.putString("FunctionEvent", "OddLotDetail");
                                eventType = EnumSet.EventType.ODD_LOT_DETAIL;
                            } else if (selectedCode.equals("NetWorth")) {
                                // NetWorth sets the page buttons to GONE, so they take no space,
                                // for as long as this function is shown.
                                progressHelper.showProgressDialog();
                                pageUpButton.setVisibility(View.GONE);
                                pageDownButton.setVisibility(View.GONE);
                                needsRefresh = true;
                                bundle.putBoolean("Back", false);
                                bundle.putString("FunctionEvent", "NetWorth");
                                eventType = EnumSet.EventType.NET_WORTH;
                            }
                            else if (selectedCode.equals("999999")) {
                                menuDialog.dismiss();
                                return;
                            } else if (selectedCode.equals("100252")) {
                                //新版個股專區
                                needsRefresh = true;
                                pageUpButton.setVisibility(View.GONE);
                                pageDownButton.setVisibility(View.GONE);
                                kButton.setVisibility(View.VISIBLE);
                                afterButton.setVisibility(View.VISIBLE);
                                bundle.putString("FunctionEvent", "NewStockDetail");
                                bundle.putBoolean("Back", false);
                                eventType = EnumSet.EventType.NEW_STOCK_DETAIL;
                            } else if (selectedCode.equals("100401")) {
                                // 三大法人
                                pageUpButton.setVisibility(View.GONE);
                                pageDownButton.setVisibility(View.GONE);
                                progressHelper.showProgressDialog();
                                needsRefresh = true;
                                bundle.putBoolean("Back", false);
                                bundle.putParcelable("stkItem", currentItem);
                                eventType = EnumSet.EventType.LEGAL_PERSON_V2;
                            }

                            // Shared tail for branches that didn't return: hide the action bar,
                            // mark the bundle composite, show the event in the child slot, then
                            // close the progress and menu dialogs.
                            getSupportActionBar().hide();
                            bundle.putBoolean("Composite", true);
                            FragmentNavigator.showEvent(activity, getChildFragmentManager(), eventType, bundle, ViewIds.classic_stock_main_fragment);
                            progressHelper.dismissProgressDialog();
                            menuDialog.dismiss();

                            // for 零股
                            if (isOddLotSelected()) {
                                // Odd-lot mode is mirrored in fragmentArgs and on the activity.
                                // Leaving OddLot undoes it and calls changeOddBottom only when the
                                // flag had been set, so other choices don't touch the bottom bar.
                                fragmentArgs.putBoolean("isOddFinanceList", true);
                                ((BaseActivity) progressHelper).oddLotMode = true;
                                progressHelper.changeOddBottom();
                            } else if (fragmentArgs.containsKey("isOddFinanceList")) {
                                fragmentArgs.remove("isOddFinanceList");
                                ((BaseActivity) progressHelper).oddLotMode = false;
                                progressHelper.changeOddBottom();
                            }
                        }

                    });

            // With no menu arrays the dialog isn't shown and clickBusy is released. Otherwise the
            // dialog shows and clickBusy stays set until the dismiss listener clears it.
            if (menuTitles == null || menuCodes == null) {
                clickBusy = false;
            } else {
                menuDialog.show();
                clickBusy = true;
            }

            // The dismiss listener is attached after show(). It runs for every close: item picks,
            // the dismiss button, and any other way the dialog is dismissed.
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    clickBusy = false;
                }
            });
        }
    };

    /**
     * True when the title's menu entry is OddLot. A titleIndex at or past menuCodes.length returns
     * false instead of indexing out of range.
     */
    private boolean isOddLotSelected() {
        if (!(menuCodes.length > titleIndex)) {
            return false;
        }

        return menuCodes[titleIndex].equals("OddLot");
    }

    /**
     * Push handler, registered only from the query callback and removed by switchStock and
     * onDestroyView. View updates are posted with runOnUiThread.
     */
    private DataListener quoteListener = new DataListener() {

        @Override
        public void onData(String type, String code, byte[] value) {
            // Pushes are dropped until the query callback sets subscribed. resetTelegram clears it
            // again at the start of each new query.
            if (!subscribed) return;

            // Only pushes for the displayed stock pass. For example, if itemPosition points at
            // code "2330", a push for any other code returns here.
            if (itemList == null ||
                !itemList.get(itemPosition).code.equals(code)) return;

            final STKItem item = itemList.get(itemPosition);
            // The raw bytes are copied, turned into a string and parsed into the list entry
            // itself. The list item therefore accumulates pushed fields between queries.
            String szValue = ByteUtil.bytesToString(CommonUtility.copyBytes(value));
            RDXParser.parsePush(item, szValue);
            // The TRADE_DAY push flag is removed after every parse, so it never stays set on the
            // item.
            if (item.pushFlag.containsKey("TRADE_DAY")) {
                item.pushFlag.remove("TRADE_DAY");
            }
            lastCode = item.code;

            // While a query is outstanding the child gets no pushes. The itemTable lookup confirms
            // the code still maps to the displayed position before pushStockContent runs.
            if (!quoteRequesting) {
                //只有itemList[itemPosition].code==code的時候才往下跑
                if (itemTable.getInt(item.code, -1) == itemPosition) {
                    final BaseFragment2 fragment = (BaseFragment2)getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);

                    fragment.pushStockContent(szValue);

                    // Every passing push calls pushStockContent. refreshData follows only when the
                    // push type lacks "_C1" and the child isn't StockInfoMenuFragment2.
                    if (!type.contains("_C1") && !(fragment instanceof StockInfoMenuFragment2)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.refreshData();
                            }
                        });

                    }
                }
            }

            // The delay hint and the pause-deal dialog are checked on every accepted push, whether
            // or not the child was updated above.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 檢查是否需要秀延遲提示
                    if (NetworkManager.peekInstance().isSymbolDisabled(item.code)) {
                        setDelayHint(true);
                    } else {
                        setDelayHint(false);
                        updateDelayHint(item);
                    }

                    // The pause-deal dialog shows at most once per query. popupShown stays true
                    // until the next requestQuote resets it, or while a dialog is still showing.
                    if ((infoDialog != null && infoDialog.isShowing()) || popupShown) return;

                    infoDialog = StockDetailHelper.buildPauseDealDialog(activity, item);
                    if (infoDialog != null) {
                        infoDialog.show();
                        popupShown = true;

                    }
                }
            });
        }
    };

    /**
     * Pause-deal dialog shared by quoteListener and applyStockInfo. Both check isShowing on it so
     * two dialogs never stack.
     */
    private MessageDialog infoDialog;


    /**
     * Order matters: the listener is removed and pushes reset before the child gets the new stock,
     * so pushes for the old code stop first. Menus are then reloaded and the stock re-queried.
     * Callers set needsRefresh beforehand, or requestQuote returns without sending.
     */
    private void switchStock(STKItem newStock) {
        NetworkManager.peekInstance().removeMonitorListener(quoteListener);
        RDXTelegram.sendPushReset();

        BaseFragment2 cf = (BaseFragment2)getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);
        cf.setSTKItem(newStock);
        cf.changeStock();

        // The current title is saved so applyStockInfo can keep the same function title when that
        // code still exists in the new stock's menu.
        savedTitle = titleText.getText().toString();
        String title = "";
        if (menuCodes != null && !titleOverridden) {
            title = menuCodes[titleIndex];
        }

        // Menus are rebuilt for the new stock before currentItem changes, so the odd-lot filter
        // reads the new itemPosition that the pager just stored.
        loadMenus(newStock);
        currentItem = itemList.get(itemPosition);

        requestQuote();
    }

    /**
     * Moves to the previous stock, wrapping from the first to the last. With one stock or none
     * nothing happens, which is why the page buttons are hidden in that case.
     */
    private void pageUp() {
        if (itemList.size() > 1) {
            // 取出最新的itemSet和position
            Bundle lastItemSet = StockDetailHelper.getLastFunctionBundle();
            // The position comes from the shared bundle, falling back to itemPosition. Changes
            // made by other screens that share the bundle are followed.
            int index = lastItemSet.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
            // Wraps backwards. With 5 stocks, index 0 becomes 5 - 1 = 4, and index 3 becomes 2.
            index = (index == 0 ? itemList.size() : index) - 1;
            itemPosition = index;
            // Writes back both the position and the item, so the title menu and other screens
            // reading the bundle see the new stock.
            lastItemSet.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, index);
            STKItem item = itemList.get(index);
            lastItemSet.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);
            switchStock(item);
        }
    }

    /**
     * Sends one quote query for the displayed stock. It does nothing unless the socket named
     * "TACO" is connected; onConnectionChanged calls it again when that endpoint reconnects.
     */
    private void requestQuote() {
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
        	// The skip path bypasses the needsRefresh and quoteRequesting checks and leaves both
        	// flags unchanged. Only the normal path marks a query as outstanding.
        	if (skipNextRefresh) {
            	skipNextRefresh = false;
        	} else {
        		// Without a pending refresh there is nothing to do, so this early return keeps
        		// repeated calls from re-querying the same stock.
        		if (!needsRefresh) {
                    return;
                }
        		
	            needsRefresh = false;
	            
	            // Only one query may be outstanding. quoteRequesting is cleared by the response,
	            // by message 6, by onDestroyView, by a reconnect, and by results 104 and 105.
	            if (quoteRequesting) return;
	            
	            quoteRequesting = true;
	            subscribed = false;
        	}
        	
        	// Resetting popupShown lets the pause-deal dialog appear once more for the stock about
        	// to be queried.
        	popupShown = false;
            
            final String code = itemList.get(itemPosition).code;
            // firstQuery is set back to true right after this call, so every requestQuote call
            // reaches sendPushReset inside resetTelegram and clears subscribed.
            resetTelegram();
            firstQuery = true;
            // Sends the id stored so far, which is the previous query's id. The new id is stored
            // only after sendTelegram returns.
            RDXTelegram.sendRequestIdPacket(requestId);

            // MarketCodes.resolveMarket returns -1 for a code without a market. The user is told
            // there is no quote permission, and message 6 updates the screen from the cached item
            // without querying.
            int market = MarketCodes.resolveMarket(code);
            if (market == -1) {
                ToastUtil.show(activity, "無此報價權限");
                titleOverridden = true;
                messageHandler.sendEmptyMessage(6);
                return;
            }

            String telegram = RDXTelegram.buildPushQueryFieldsUrl(code, null);
            // The query callback checks the id and the destroyed flag, parses the reply, swaps it
            // into the list and bundle, updates the screen, then subscribes to pushes for that
            // code.
            int requestId = RDXTelegram.sendTelegram(market, telegram, null, new TelegramCallback() {

                @Override
                public void callback(Response response) {
                    // Responses to an earlier query, or arriving after the fragment is destroyed,
                    // are ignored entirely.
                    if (StockDetailFragment.this.requestId == response.requestId && !destroyed) {
                        quoteRequesting = false;

                        // The QUERY parse is expected to yield at least one item. Only the first
                        // one is used.
                        STKItem item = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.copyBytes(response.data)).items.get(0);
                        // 查詢回來的商品已不是目前的商品
                        if (!currentItem.code.equals(item.code)) {
                            return;
                        }

                        // itemTable maps the returned code to its slot. The new object replaces
                        // the old one, so later pushes parse into the queried item.
                        itemList.set(itemTable.getInt(item.code), item);
                        currentItem = itemList.get(itemTable.getInt(item.code));

                        // The shared bundle gets the fresh item and list, so a title tap and other
                        // screens read the updated data.
                        Bundle lastItemSet = StockDetailHelper.getLastFunctionBundle();
                        lastItemSet.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, currentItem);
                        lastItemSet.putParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST, itemList);

                        Bundle itemBundle = new Bundle();
                        itemBundle.putBoolean("IsStockDetailFrame", true);
                        applyStockInfo(item);
                        // subscribed turns true only after the child has been handed the fresh
                        // item. Pushes that arrive earlier are dropped by quoteListener.
                        subscribed = true;

                        // The listener is registered once. Later queries reuse it, since
                        // switchStock removes it before each stock change.
                        if (!NetworkManager.peekInstance().hasMonitorListener(quoteListener)) {
                            NetworkManager.peekInstance().addMonitorListener(quoteListener);
                        }

                        int marketID = MarketCodes.resolveMarket(code);
                        if (marketID == -1) {
                            return;
                        }
                        // Sends the push-read telegram for the queried code without a callback,
                        // which starts the pushes quoteListener handles. The market is resolved
                        // again and the step skipped on -1.
                        String telegram = RDXTelegram.buildPushReadUrl(item.code, null);
                        RDXTelegram.sendTelegram(marketID, telegram, null, null);
                    }
                }

                @Override
                public void callbackTimeout() {
                    // On timeout only a toast is shown, built from the QUERY_DATA_TIMEOUT message
                    // text.
                    ToastUtil.show(activity, "STK : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
                }
            });
            // The id is stored only after sendTelegram returns. The callback compares against this
            // field.
            this.requestId = requestId;

            // A negative id is shown to the user as a bare number in a toast.
            if (requestId < 0) {
                ToastUtil.show(activity, String.valueOf(requestId));
            }
        }
    }

    /**
     * Called from the query callback and from message 6. It reloads menus for the item, then on
     * the UI thread hands it to the child and the target fragment, refreshes the child, and
     * resolves the title and after button.
     */
    private void applyStockInfo(final STKItem item) {
        loadMenus(item);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Shows the pause-deal dialog unless one is showing or one was already shown for
                // this query.
                if ((infoDialog == null || !infoDialog.isShowing()) && !popupShown) {
                    infoDialog = StockDetailHelper.buildPauseDealDialog(activity, item);
                    if (infoDialog != null) {
                        infoDialog.show();
                        popupShown = true;
                    }
                }

                // The child lookup is wrapped because the slot may hold a fragment of another
                // type. On failure cf stays null and the later steps that need it are skipped.
                BaseFragment2 cf = null;
                try {
                    cf = (BaseFragment2) getChildFragmentManager()
                            .findFragmentById(ViewIds.classic_stock_main_fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (NetworkManager.peekInstance().isSymbolDisabled(item.code)) {
                    setDelayHint(true);
                } else {
                    setDelayHint(false);
                    updateDelayHint(item);
                }

                // Nothing below runs without both an item and a child, including the title update.
                if (item != null && cf != null) {
                    cf.setSTKItem(item);
                    if (getTargetFragment() instanceof BaseFragment2) ((BaseFragment2) getTargetFragment()).setSTKItem(item);
                    cf.refreshData();

                    if (menuCodes != null) {
                        // Default title choice. With menuCodes {"100023","100024","100025"}, the
                        // loop stops at i = 1; without "100024", titleIndex becomes 0.
                        if (titleIndex == -1) {
                            if (menuCodes.length != 0) {
                                // 預設選即時報價
                                boolean check = false;
                                int i;
                                for (i = 0; i < menuCodes.length; i++) {
                                    if (menuCodes[i].equals("100024")) {
                                        check = true;
                                        titleIndex = i;
                                        break;
                                    }
                                }
                                if (!check) {
                                    titleIndex = 0;
                                }

                            } else {
                                titleIndex = 0;
                            }
                        }

                        // The after button is enabled only when the menu has the 100054 entry, the
                        // same rule setupViews applies.
                        boolean hasStockInfoMenu = false;
                        for (int i = 0; i < menuCodes.length; i++) {
                            if (menuCodes[i].equals("100054")) {
                                hasStockInfoMenu = true;
                                break;
                            }
                        }

                        //有個股資訊項目時 就要可以點選小按鈕
                        if (hasStockInfoMenu) {
                            afterButton.setEnabled(true);
                        } else {
                            afterButton.setEnabled(false);
                        }

                        // An AlertNotification child keeps the name title set by adjustNameText. A
                        // LegalPerson child shows the stock name, or the code when the name is
                        // null.
                        if (!(cf instanceof AlertNotificationFragment)) {
                            if (cf instanceof LegalPersonFragment) {
                                titleText.setText( (currentItem.name == null)?currentItem.code:currentItem.name);
                            } else if (savedTitle.equals("")) {
                                titleText.setText(stripMark(menuTitles[titleIndex]));
                            } else {
                                // Example: paging from a stock whose menu had "100026" to one
                                // without it keeps the saved text and sets titleOverridden. If the
                                // code exists, its new title shows and savedTitle is cleared.
                                boolean found = false;
                                for (int i = 0; i < menuCodes.length; i++) {
                                    if (menuCodes[i].equals(selectedCode)) {
                                        titleIndex = i;
                                        found = true;
                                        break;
                                    }
                                }

                                // 若是沒有符合的menuCodes則直接顯示上個title
                                if (!found && (!savedTitle.isEmpty())) {
                                    titleText.setText(stripMark(savedTitle));
                                    titleOverridden = true;
                                } else {
                                    titleText.setText(stripMark(menuTitles[titleIndex]));
                                    savedTitle = "";
                                    titleOverridden = false;
                                }
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Main-thread handler. What 4 shows an alert with a String obj, what 5 pushes the list item
     * and an STKItem obj to the child, and what 6 handles a missing quote permission.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after the fragment is destroyed are dropped. onDestroyView also
            // removes any pending ones.
            if (destroyed) {
                return false;
            }

            switch (msg.what) {
                case 4:
                    DialogBuilder.createAlertDialog(activity, (String) msg.obj).show();
                    return true;

                case 5:
                    // The child receives both the current list item and the STKItem carried in the
                    // message.
                    final STKItem item = itemList.get(itemPosition);
                    BaseFragment2 cf1 = (BaseFragment2) getChildFragmentManager()
                            .findFragmentById(ViewIds.classic_stock_main_fragment);
                    cf1.pushStock(item, (STKItem) msg.obj);
                    return true;

                // Clears quoteRequesting that requestQuote had set, so later queries aren't
                // blocked. It updates from the cached item, and the after button stays disabled
                // even if the menu lists 100054.
                case 6:
                    // 無報價權限
                    quoteRequesting = false;

                    applyStockInfo(itemList.get(itemPosition));
                    afterButton.setEnabled(false);
                    return true;
            }
            return false;
        }

    });

    /**
     * Fits the stock name into the title. When currentItem or its name is null, the bounds stay
     * zero and the short-name branch runs.
     */
    private void adjustNameText() {
        Rect bounds = new Rect();
        if (currentItem != null && currentItem.name != null) {
            TextPaint paint = titleText.getPaint();
            String text = currentItem.name;
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        // Limit is half the screen minus 27dp. At 1080 px wide and density 3 that is 540 - 81 =
        // 459 px. Longer names set the page buttons to GONE and shrink the text; shorter names
        // leave them INVISIBLE at 16dp.
        if (bounds.width() > DisplayUtil.getScreenWidth(activity) / 2.0F - DisplayUtil.dpToPx(activity, 27)) {
            pageUpButton.setVisibility(View.GONE);
            pageDownButton.setVisibility(View.GONE);
            DisplayUtil.fitText(titleText, currentItem.name, DisplayUtil.getScreenWidth(activity) / 2 -
                    DisplayUtil.dpToPx(activity, 27), 50f);
        } else {
            pageUpButton.setVisibility(View.INVISIBLE);
            pageDownButton.setVisibility(View.INVISIBLE);
            titleText.setText(currentItem.name);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        }
    }



    /**
     * Menu arrays come from StockDetailHelper for the item's market type, type and code. The
     * odd-lot check then reads the list entry at itemPosition, not the itemPar argument.
     */
    private void loadMenus(STKItem itemPar) {
        menuTitles = StockDetailHelper.getRightMenuNames(activity, itemPar.marketType, itemPar.type, itemPar.code);
        menuCodes = StockDetailHelper.getRightMenuCodes(activity, itemPar.marketType, itemPar.type, itemPar.code);


        // for 零股
        if (itemList.get(itemPosition) != null) {
            if (!itemList.get(itemPosition).oddIntraflag) { //用 oddIntraflag 是否有零股交易權限,若有則true否false
                for (int i = 0; i < menuCodes.length; i++) {
                    if (menuCodes[i].equals("OddLot")) {
                        // Both arrays are rebuilt without entry i in one pass, so titles and codes
                        // stay paired. For example, {A, OddLot, B} becomes {A, B} with titles
                        // shifted the same way.
                        ArrayList<String> list = new ArrayList<>(Arrays.asList(menuCodes));
                        ArrayList<String> listTitle = new ArrayList<>(Arrays.asList(menuTitles));
                        list.remove(i);
                        listTitle.remove(i);
                        menuCodes = new String[list.size()];
                        menuTitles = new String[list.size()];
                        for (int j = 0; j < list.size(); j++) {
                            menuCodes[j] = list.get(j);
                            menuTitles[j] = listTitle.get(j);
                        }
                    }
                }
            }
        }
        //end 零股
    }

    /**
     * Empty hook called on each page button after its visibility is set and before its text is
     * fitted. Overriding it styles both buttons.
     */
    public void onPageButtonStyled(Button btn) {

    }


    /**
     * Binds the title bar to the current state. Each call finds views by tag again and replaces
     * their listeners, so it can be repeated after rotation or result 107.
     */
    private void setupViews() {
        // May be null on the first call from onCreateView, because the child is added later in
        // onActivityCreated. Every check below allows for that.
        final BaseFragment2 cf = (BaseFragment2) getChildFragmentManager()
                .findFragmentById(ViewIds.classic_stock_main_fragment);

        // Page-Up/Page-Down button
        pageUpButton = (Button) rootView.findViewWithTag("BtnPageUp");
        pageUpButton.setContentDescription("BtnPageUp");
        // Page buttons stay INVISIBLE, keeping their space, with one stock or none, or while the
        // child is an alert, web or legal-person fragment.
        if ((itemList.size() <= 1) ||
           (cf != null &&
            (cf instanceof AlertNotificationFragment ||
             cf instanceof MarketInfoWebFragment ||
             cf instanceof LegalPersonFragment))) {
            pageUpButton.setVisibility(View.INVISIBLE);
        } else {
            pageUpButton.setVisibility(View.VISIBLE);
        }
        onPageButtonStyled(pageUpButton);

        // The label is fitted into at most 78dp of width at a 14dp text size, in white.
        DisplayUtil.setFitText(pageUpButton,
                activity.getResources().getString(StringResourceIds.menu_header_pre), DisplayUtil.dpToPx(activity, 78), DisplayUtil.dpToPx(activity, 14),
                Color.WHITE);
        pageUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // needsRefresh must be set before paging. Otherwise requestQuote at the end of
                // switchStock returns without querying the new stock.
                needsRefresh = true;
                pageUp();
            }
        });

        pageDownButton = (Button) rootView.findViewWithTag("BtnPageDown");
        pageDownButton.setContentDescription("BtnPageDown");
        if (itemList.size() <= 1 ||
                (cf != null &&
                (cf instanceof AlertNotificationFragment ||
                 cf instanceof MarketInfoWebFragment ||
                 cf instanceof LegalPersonFragment))) {
            pageDownButton.setVisibility(View.INVISIBLE);
        } else {
            pageDownButton.setVisibility(View.VISIBLE);
        }
        onPageButtonStyled(pageDownButton);

        DisplayUtil.setFitText(pageDownButton, getResources()
                        .getString(StringResourceIds.menu_header_next), DisplayUtil.dpToPx(activity, 78),
                DisplayUtil.dpToPx(activity, 14), Color.WHITE);
        pageDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needsRefresh = true;
                pageDown();

            }
        });

        // K and after buttons are found here, but their visibility is only changed by the 100252
        // handling and by menu choices.
        kButton = (Button) rootView.findViewWithTag("btn_k");
        kButton.setContentDescription("技術分析K");
        afterButton = (Button) rootView.findViewWithTag("btn_after");

        // Same 100054 rule as applyStockInfo: the after button is usable only when the stock info
        // entry exists.
        boolean hasStockInfoMenu = false;
        for (int i = 0; i < menuCodes.length; i++) {
            if (menuCodes[i].equals("100054")) {
                hasStockInfoMenu = true;
                break;
            }
        }

        if (hasStockInfoMenu) {
            afterButton.setEnabled(true);
        } else {
            afterButton.setEnabled(false);
        }

        // Opens the stock info menu as a separate event with Stockinfo_Type 0, hides the action
        // bar, and marks leaving through FinanceUtils.setNsdLeave.
        afterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionEvent", "NewStockDetail_StockInfoMenu");
                bundle.putString("FunctionType", "EventManager");
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("back", true);
                bundle1.putInt("Stockinfo_Type", 0);
                bundle1.putBoolean("isNewStockDetail",true);
                bundle.putBundle("Config", bundle1);
                getSupportActionBar().hide();
                progressHelper.doFunctionEvent(bundle);
                FinanceUtils.setNsdLeave(activity);
            }
        });

        // Starts the technique diagram with request code 103. Its result in onActivityResult uses
        // resultCode as the new itemPosition.
        kButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kTechniqueOpened = true;
                Bundle bundle = new Bundle();
                bundle.putString("FunctionEvent", "TechniqueDiagram");
                bundle.putString("FunctionType", "EventManager");
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("stkItem", currentItem);
                bundle1.putParcelableArrayList("ItemSet", itemList);
                bundle1.putInt("ItemPosition", itemPosition);
                bundle1.putBoolean("IsStockDetailFrame", true);
                bundle1.putBoolean("NewStockDetail",true);
                bundle.putBundle("Config", bundle1);
                progressHelper
                        .doFunctionEvent(bundle, 103, StockDetailFragment.this);
                FinanceUtils.setNsdLeave(activity);
            }
        });

        titleText = (TextView) rootView.findViewWithTag("Text");

        // The arrow is 25dp square. It is reused whenever the title is made tappable again.
        arrowDrawable = activity.getResources().getDrawable(DrawableIds.b_btn_actionbar_down_n);
        arrowDrawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 25), DisplayUtil.dpToPx(activity, 25));


        // 若 fragment 為「三大法人」，則需要特別處理
        if (cf instanceof LegalPersonFragment) {
            // The LegalPerson child takes the stock name, or the code when the name is null, and
            // always shows the child slot.
            titleText.setText((currentItem.name == null)?currentItem.code:currentItem.name);
            rootView.findViewById(ViewIds.classic_stock_main_fragment).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.not_support_layout).setVisibility(View.GONE);
        } else {
            // Without both type and marketType the title is left empty, and no branch checks menu
            // support.
            if (currentItem.type != null && currentItem.marketType != null) {
                // For the stock info child, the 100054 entry decides between showing the child and
                // showing the not-supported panel with "name(code)" and page buttons hidden.
                if (cf instanceof StockInfoMenuFragment2) {
                    stockInfoSupported = false;


                    int size = menuCodes.length;
                    for (int i = 0; i < size; i++) {
                        if (menuCodes[i].equals("100054")) {
                            stockInfoSupported = true; //確認有無個股資訊功能
                        }
                    }

                    if (stockInfoSupported) {
                        titleText.setText(stripMark(menuTitles[titleIndex]));
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
                        rootView.findViewById(ViewIds.classic_stock_main_fragment).setVisibility(View.VISIBLE);
                        rootView.findViewById(ViewIds.not_support_layout).setVisibility(View.GONE);
                    } else {
                        titleText.setText(CommonUtility.loadMessageProperties(activity).getProperty("STOCK_INFO_MENU"));//個股資訊
                        rootView.findViewById(ViewIds.classic_stock_main_fragment).setVisibility(View.GONE);
                        rootView.findViewById(ViewIds.not_support_layout).setVisibility(View.VISIBLE);

                        TextView m_szNameCode = (TextView) rootView
                                .findViewById(ViewIds.stock_detail_name_code);
                        m_szNameCode.setSingleLine(true);//限制只能單行不能換行
                        m_szNameCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
                        m_szNameCode.setText(currentItem.name + "(" + currentItem.code + ")");
                        // 你所選的商品不適用於該選單
                        View notSupportLayout = rootView.findViewById(ViewIds.view_not_support);
                        notSupportLayout.setVisibility(View.VISIBLE);
                        ((TextView) notSupportLayout.findViewById(ViewIds.text))
                                .setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
                        ((TextView) notSupportLayout.findViewById(ViewIds.text)).setText(CommonUtility
                                .getMessageProperties(activity).getProperty("STOCK_DETAIL_NOT_SUPPORT"));

                        pageUpButton.setVisibility(View.INVISIBLE);
                        pageDownButton.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // titleIndex must already index menuCodes here. onCreateView resolves it
                    // before setupViews runs.
                    if (menuCodes[titleIndex].equals("100130")) {
                        adjustNameText();
                    } else {
                        titleText.setText(stripMark(menuTitles[titleIndex]));
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
                    }

                    rootView.findViewById(ViewIds.classic_stock_main_fragment).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds.not_support_layout).setVisibility(View.GONE);
                }


            } else {
                titleText.setText("");
            }
        }

        titleText.setCompoundDrawablePadding(DisplayUtil.dpToPx(activity, 5));
        titleText.setCompoundDrawables(null, null, arrowDrawable, null);
        titleText.setContentDescription("詳細報價Title");
        titleText.setOnClickListener(titleClickListener);

        // Back with an empty back stack opens the Menu function. Otherwise the child type decides
        // between popping the child stack, returning to 100252, or popping this fragment's stack.
        backButton = (Button) rootView.findViewWithTag("BtnLeft");
        backButton.setText(languageProperties.getProperty("BACK", ""));
        backButton.setBackgroundResource(DrawableIds.phn_btn_selector_transparent);
        ((IVariableFunction) activity).setActionbarBack(backButton);

        backButton.setContentDescription("返回");
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Back", false);
                    gotoFunction("Menu", bundle);
                } else {
                    final BaseFragment2 cf = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);
                    // A web child is popped from the child stack, so the user stays on this
                    // screen.
                    if (cf instanceof MarketInfoWebFragment) {
                        getChildFragmentManager().popBackStack();
                    } else if ((cf instanceof DealVolumeFragment || cf instanceof ChartStockDetailFragment) && gotoMinutePrice) {
                        // 找到個股專區回去
                        for (int i = 0; i < menuCodes.length; i++) {
                            if (menuCodes[i].equals("100252")) {
                                selectedCode = menuCodes[i];
                                selectMenu(i);
                                titleText.setCompoundDrawables(null, null, arrowDrawable, null);
                                titleText.setOnClickListener(titleClickListener);
                                gotoMinutePrice = false;
                                break;
                            }
                        }
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });

        // 目前為新版個股專區(100252)時需顯示K線與小圖鈕
        if (menuCodes != null && titleIndex != -1) {
            if (titleIndex < menuCodes.length) {
                if (menuCodes[titleIndex].equals("100252")) {
                    pageUpButton.setVisibility(View.GONE);
                    pageDownButton.setVisibility(View.GONE);
                    kButton.setVisibility(View.VISIBLE);
                    afterButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Action-bar styling is applied last, after all title-bar views have their content.
        StockDetailHelper.applyActionBarStyle(rootView.findViewById(ViewIds.title_view));
    }

    /**
     * The spaced form " ◎" is tried first, and only one form is removed per call. "即時報價 ◎" gives
     * "即時報價", and "A ◎B◎" gives "AB◎".
     */
    private String stripMark(String title) {
        if (title.indexOf(" ◎") > -1) {
            title = title.replace(" ◎", "");
        } else if (title.indexOf("◎") > -1) {
            title = title.replace("◎", "");
        }
        return title;
    }

    /**
     * Clears subscribed so pushes are ignored until the next query response. The reset is sent
     * only while firstQuery is true.
     */
    private void resetTelegram() {
        subscribed = false;

        if (firstQuery) {
            firstQuery = false;
            RDXTelegram.sendPushReset();

        }
    }

    /**
     * In portrait the guideline sits at 7% of the height with the title-bar views visible. At 0%
     * those views are GONE, giving the child the full height. Without a guideline nothing changes.
     */
    private void setGuidelineMode(boolean enable) {
        Guideline guideline = rootView.findViewById(ViewIds.guideline);
        if (guideline != null) {
            if (enable) {
                guideline.setGuidelinePercent( 0.07f );
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                pageUpButton.setVisibility(View.VISIBLE);
                pageDownButton.setVisibility(View.VISIBLE);

            } else {
                guideline.setGuidelinePercent( 0f );
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                pageUpButton.setVisibility(View.GONE);
                pageDownButton.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Restores the list state before any view exists. onCreateView reads it again, so either
     * source must provide ItemSet, ItemPosition and ItemTable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start, a STOCK_DETAIL launch first records its arguments as history. The
        // list, position, table and shortcut are then all read from the last-function bundle.
        if (savedInstanceState == null) {
            if (fragmentArgs.getInt("EventType") == EnumSet.EventType.STOCK_DETAIL.ordinal()) {
                StockDetailHelper.saveItemSetHistory(fragmentArgs);
            }
            // Read failures are only printed. The fields keep their previous values and
            // onCreateView falls back to the ItemCodes argument.
            Bundle lastItemSet = StockDetailHelper.getLastFunctionBundle();
            try {
                itemList = lastItemSet.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
                itemPosition = lastItemSet.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                itemTable = lastItemSet.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
                initialMenuCode = lastItemSet.getString(BundleKeys.PreferenceKeys.COMPOSITE_SHORTCUT_FUNCTION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (fragmentArgs.getInt("EventType") == EnumSet.EventType.STOCK_DETAIL.ordinal()) {
                StockDetailHelper.saveItemSetHistory(savedInstanceState);
            }
            itemList = savedInstanceState.getParcelableArrayList("ItemSet");
            itemPosition = savedInstanceState.getInt("ItemPosition");
            itemTable = savedInstanceState.getBundle("ItemTable");
            titleIndex = savedInstanceState.getInt("TitleIndex");
            gotoMinutePrice = savedInstanceState.getBoolean("gotoMinutePrice", false);
        }
    }

    /**
     * Shows the reference-line and minute-price guide images.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 推薦線與新版分時的導覽
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        // The guide appears while the stored flag is still true and productType isn't 100001. The
        // flag is then written false, so it shows once.
        if (CommonInfo.productType != 100001
                && store.getBoolean(SharePreferenceKey.NEW_FUNCTION_V134_GUIDE_VIEW, true)) {
            PopupDialogs.showGuide(activity, new int[] { DrawableIds.refernceline_hint, DrawableIds.new_minute_price_hint });
            store.putBoolean(SharePreferenceKey.NEW_FUNCTION_V134_GUIDE_VIEW, false);
        }
    }

    /**
     * Builds the view, then resolves the stock, menus, title index and orientation mode before
     * setupViews wires the title bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            viewCreated = true;
            super.onCreateView(inflater, container, savedInstanceState);

            progressHelper.setBottomMenu();

            progressHelper.setBottomMenuEnable(true);

            if (!CommonInfo.isTrade) {
                setupBottomMenu();
            }

            // A fresh start re-reads only the position and table here. itemList still comes from
            // onCreate.
            if (savedInstanceState == null) {
                Bundle lastItemSet = StockDetailHelper.getLastFunctionBundle();
                try {
                    itemPosition = lastItemSet.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
                    itemTable = lastItemSet.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                itemList = savedInstanceState.getParcelableArrayList("ItemSet");
                itemPosition = savedInstanceState.getInt("ItemPosition");
                itemTable = savedInstanceState.getBundle("ItemTable");
                titleIndex = savedInstanceState.getInt("TitleIndex");
            }

            // If the list is missing or the position is out of range, a list is built from the
            // ItemCodes argument with bare items holding only a code. currentItem ends up as the
            // last of them.
            try {
                currentItem = itemList.get(itemPosition);
            }
            catch (Exception e) {
                if (fragmentArgs.containsKey("ItemCodes")) {
                    String[] codes = fragmentArgs.getStringArray("ItemCodes");

                    itemList = new ArrayList<STKItem>();

                    if (codes != null) for (String code : codes) {
                        currentItem = new STKItem();
                        currentItem.code = code;
                        itemList.add(currentItem);
                    }
                }
            }

            // The bottom menu is enabled only when the requested orientation is portrait.
            progressHelper.setBottomMenuEnable(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            languageProperties = CommonUtility.loadMessageProperties(activity);
            configProperties = CommonUtility.getConfigProperties(activity);

            rootView = inflater.inflate(LayoutRes.classic_activity_stock_v2, container, false);
            if (CommonUtility.isTestMode(activity)) {
                CommonUtility.setTestTag(PARENT_CLASS_NAME, rootView);
            }

            // 延遲提示
            delayHintView = rootView.findViewById(ViewIds.activity_delay_hint);
            DisplayUtil.setFitText(delayHintView,
                    CommonUtility.loadMessageProperties(activity).getProperty("FINANCE_LIST_DELAY_HINT", ""),
                    DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, 12),
                    Color.parseColor("#FF5500"));
            delayDrawable = this.getResources().getDrawable(DrawableIds.ic_delay);
            int drawableSize = DisplayUtil.dpToPx(activity, 12);
            delayDrawable.setBounds(0, 0, drawableSize, drawableSize);
            delayHintView.setCompoundDrawables(delayDrawable, null, null, null);

            // The delay hint is visible from the start when the network manager marks the current
            // code as disabled.
            boolean isDisabled = NetworkManager.peekInstance().isSymbolDisabled(currentItem.code);
            setDelayHintVisible(isDisabled);

            // Same menu loading and odd-lot filtering as loadMenus, done inline here.
            menuTitles = StockDetailHelper.getRightMenuNames(activity, currentItem.marketType, currentItem.type, currentItem.code);
            menuCodes = StockDetailHelper.getRightMenuCodes(activity, currentItem.marketType, currentItem.type, currentItem.code);

            // for 零股
            if (itemList.get(itemPosition) != null) {
                if (!itemList.get(itemPosition).oddIntraflag) { //用 oddIntraflag 是否有零股交易權限,若有則true否false
                    for (int i = 0; i < menuCodes.length; i++) {
                        if (menuCodes[i].equals("OddLot")) {
                            // Removing OddLot keeps titles and codes at matching indexes. Entries
                            // after it shift down by one.
                            ArrayList<String> list = new ArrayList<>(Arrays.asList(menuCodes));
                            ArrayList<String> listTitle = new ArrayList<>(Arrays.asList(menuTitles));
                            list.remove(i);
                            listTitle.remove(i);
                            menuCodes = new String[list.size()];
                            menuTitles = new String[list.size()];
                            for (int j = 0; j < list.size(); j++) {
                                menuCodes[j] = list.get(j);
                                menuTitles[j] = listTitle.get(j);
                            }
                        }
                    }
                }
            }
            //end 零股

            if (menuCodes != null) {
                // An odd-lot launch puts the title on the OddLot entry. Otherwise an unset
                // titleIndex defaults to the 100024 entry, or 0.
                if (fragmentArgs.getBoolean("isOddFinanceList", false)) {
                    for (int i = 0; i < menuCodes.length; i++) {
                        if (menuCodes[i].equals("OddLot")) {
                            titleIndex = i;
                            break;
                        }
                    }
                } else if (titleIndex == -1) {
                    // Example: codes {"100025","100024"} give titleIndex 1. An empty array gives
                    // 0.
                    if (menuCodes.length != 0) {
                        boolean check = false;
                        int i;
                        for (i = 0; i < menuCodes.length; i++) {
                            if (menuCodes[i].equals("100024")) {
                                check = true;
                                titleIndex = i;
                                break;
                            }
                        }
                        if (!check) {
                            titleIndex = 0;
                        }
                    } else {
                        titleIndex = 0;
                    }
                }
            }

            // 橫向
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // In landscape the title bar collapses and this fragment registers as the paging
                // listener for the diagram and transaction-detail screens.
                getSupportActionBar().hide();
                setGuidelineMode(false);
                RtDiagramFragment.setNavigationListener(this);
                TransactionDetailFragment2.setPageListener(this);
            }

            // Runs after titleIndex is resolved, because setupViews indexes menuCodes and
            // menuTitles with it.
            setupViews();

            getSupportActionBar().hide();

            // One-shot flag: cleared before the popup shows, so a later recreation doesn't show it
            // again.
            if (AppConfig.openStockDetailPopup) {
                AppConfig.openStockDetailPopup = false;
                final STKItem item = itemList.get(itemPosition);
                PopupDialogs.showStockDetailPopup(activity, progressHelper, fragmentArgs, item, false);
            }
        return rootView;
    }

    /**
     * A reconnect to "TACO" on port 0 clears both query gates and re-queries, since any
     * outstanding response was lost with the connection.
     */
    @Override
    protected void onConnectionChanged(Endpoint endpoint) {

        // Other endpoints leave the query state unchanged.
        if (endpoint.port == 0 && endpoint.host.equals("TACO")) {
            quoteRequesting = false;
            needsRefresh = true;
            requestQuote();
        }
    }

    /**
     * Outside portrait the title bar is collapsed again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setGuidelineMode(false);
        }
    }

    /**
     * Teardown stops pushes and restores shared UI: the action bar, the bottom layout, and the
     * saved diagram range index.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setDelayHintVisible(false);

        // Pending handler messages are removed so none runs against the destroyed view.
        messageHandler.removeCallbacksAndMessages(null);

        // The listener is removed, then all monitor listeners are cleared and a push reset is
        // sent. No more pushes reach this fragment.
        NetworkManager.peekInstance().removeMonitorListener(quoteListener);
        NetworkManager.peekInstance().clearMonitorListeners();
        RDXTelegram.sendPushReset();
        
		// The diagram range index is reset to 0, so the next detail screen starts from the first
		// range.
		AppConfig.AppPreferences.putInt(BundleKeys.PreferenceKeys.RTDIAGRAM_RANGE_INDEX, 0);

        getSupportActionBar().show();

        quoteRequesting = false;

        progressHelper.refreshBottomLayoutOld();
    }

    /**
     * Undoes onCreate's history entry and the legal-person preference keys when leaving for good.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Only STOCK_DETAIL launches pushed a history entry in onCreate, so only they remove one
        // here.
        if (fragmentArgs.getInt("EventType") == EnumSet.EventType.STOCK_DETAIL.ordinal()) {
            StockDetailHelper.removeLastItemSet();
        }


        // The list and item are nulled. The bottom-bar handlers check itemList for null before
        // using it.
        itemList = null;
        currentItem = null;
        getSupportActionBar().show();

        // The three legal-person preference keys are removed, so each visit starts without those
        // choices.
        PreferenceStore store = new PreferenceStore(activity);
        store.load();
        store.remove(SharePreferenceKey.LEGAL_PERSON_FOREIGN_INVESTORS_ENABLE);
        store.remove(SharePreferenceKey.LEGAL_PERSON_INVESTMENT_TRUST_ENABLE);
        store.remove(SharePreferenceKey.LEGAL_PERSON_DEALER_ENABLE);
    }

    /**
     * Adds the first child fragment only when the slot is empty, so a restored child isn't
     * replaced.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs.getBoolean("isOddFinanceList", false);
        Bundle argument = new Bundle();
        argument.putBoolean("Composite", true);
        // After a restore the child manager already holds the previous child, so this whole block
        // is skipped.
        if (getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment) == null) {
            // A long-press launch opens the technique diagram through doFunctionEvent with request
            // 100 and adds no child.
            if (techDiagramPending) {
                // 長按進入技術線圖
                techDiagramPending = false;
                argument.putString("FunctionEvent", "TechniqueDiagram");
                argument.putString("FunctionType", "EventManager");

                Bundle configData = new Bundle();
                configData.putParcelable("stkItem", currentItem);
                configData.putParcelableArrayList("ItemSet", itemList);
                configData.putInt("ItemPosition", itemPosition);
                configData.putBoolean("IsStockDetailFrame", true);
                argument.putBundle("Config", configData);

                progressHelper.doFunctionEvent(argument, 100, this);
                return;
            }

            // An "OddLot" shortcut shows OddLotFragment and points the title at the OddLot entry
            // when it is present.
            if (initialMenuCode != null
                    && initialMenuCode.length() > 0
                    && initialMenuCode.equals("OddLot")) {
                // 零股個股專區
                Fragment fragment = new OddLotFragment();
                fragment.setArguments(argument);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(ViewIds.classic_stock_main_fragment, fragment, OddLotFragment.class.getName());
                ft.commitAllowingStateLoss();

                // set title index
                ArrayList<String> menuCodeList = new ArrayList<>(Arrays.asList(menuCodes));
                // If the filtered menu has no OddLot entry, titleIndex keeps its earlier value.
                if (menuCodeList.contains(initialMenuCode)) {
                    titleIndex = menuCodeList.indexOf(initialMenuCode);
                }
                // Only this path queries right away. needsRefresh starts true, so the query is
                // sent once the socket is connected.
                requestQuote();
             /* 新版個股專區 */
            } else if (isNewStockDetail) {
                // New stock detail shows the K and after buttons, sets the page buttons to GONE,
                // and fixes titleIndex at 0 before setupViews.
                pageUpButton.setVisibility(View.GONE);
                pageDownButton.setVisibility(View.GONE);
                kButton.setVisibility(View.VISIBLE);
                afterButton.setVisibility(View.VISIBLE);

                // titleIndex 0 is set before setupViews, which reads menuCodes[0] for the title
                // and the 100252 check.
                titleIndex = 0;
                setupViews();
                Fragment fragment = new StockDetailFragment5();
                argument.putBoolean("Back", false);
                fragment.setArguments(argument);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(ViewIds.classic_stock_main_fragment, fragment, StockDetailFragment5.class.getName());
                // Committed synchronously, so StockDetailFragment5 is already in the slot when
                // this method returns.
                ft.commitNowAllowingStateLoss();

                // 個股的新手hint, 只顯示一次
                PreferenceStore store = new PreferenceStore(activity);
                store.load();
                // The hint pager shows only while the stored "StockDetailFirst" value is still
                // empty. Writing "Y" keeps it from showing again.
                if (store.getString("StockDetailFirst", "").equals("")) {
                    ViewPager vpPager = new ViewPager(activity);
                    vpPager.setBackgroundColor(Color.WHITE);
                    vpPager.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT));
                    vpPager.setAdapter(new HintPagerAdapter());

                    // Full-screen popup with a transparent background, anchored at the bottom of
                    // the root view.
                    hintPopup = new PopupWindow(vpPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    hintPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    hintPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    store.putString("StockDetailFirst", "Y");
                }
            } else {
                // Default start is DetailQuoteFrame in the child slot, committed allowing state
                // loss.
                Fragment fragment = new DetailQuoteFrame();
                fragment.setArguments(argument);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(ViewIds.classic_stock_main_fragment, fragment, DetailQuoteFrame.class.getName());
                ft.commitAllowingStateLoss();
            }
        }

        getSupportActionBar().hide();
    }

    /**
     * Dispatches results from screens started with this fragment as target. Request codes 100 to
     * 108, 1000 and 1013 each have a branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A refresh result for request 100 goes to a NewsListFragment child only. Any other
        // request-100 result with data is handled as a technique-diagram return.
        if (requestCode == 100 &&
            resultCode == BaseListFragment.RESULT_REFRESH &&
            data != null) {
            Fragment cf = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);
            if (cf instanceof NewsListFragment) {
                cf.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 100 && data != null) {
            // The returned SelectCode becomes the current choice. Index and ItemPosition are
            // applied when present, and skipNextRefresh lets the next requestQuote pass its gates
            // once.
            selectedCode = data.getStringExtra("SelectCode");
            if (data.hasExtra("Index")) {
                savedIndex = data.getIntExtra("Index", 0);
            }
            titleIndex = savedIndex;
            savedTitle = "";
            if (data.hasExtra("ItemPosition")) {
                itemPosition = data.getIntExtra("ItemPosition", 0);
                currentItem = itemList.get(itemPosition);
            }

            skipNextRefresh = true;
        } else if (requestCode == 101) {
            // Shows the stock detail popup again for currentItem.
            PopupDialogs.showStockDetailPopup(activity, progressHelper, fragmentArgs, currentItem, false);
        } else if (requestCode == 102) {
            // Logs the behavior event when the result carries Behavior "Y" and a key name, then
            // places an order for the displayed stock when its market allows it.
            final STKItem item = itemList.get(itemPosition);
            if (data != null) {
                if (data.getStringExtra("Behavior") != null) {
                    if (data.getStringExtra("Behavior").equals("Y")) {
                        String keyWord = data.getStringExtra("BehaviorKeyName");
                        if (keyWord != null && keyWord.length() > 0) {
                            BehaviorUtility.getInstance().logSimpleEvent(keyWord, "product_type", TradeImpl.order.getOrderTypeString(item));
                        }
                    }
                }
            }

            String marketType = item.marketType;
            // && binds tighter than ||: an empty marketType orders, otherwise every listed
            // exclusion must hold. "07" or a null marketType gives the toast; "" orders.
            if (marketType != null &&
                (TextUtils.isEmpty(marketType) || !"05".equals(item.marketType) &&
                 !item.type.equals("ZZ") &&
                 !item.marketType.equals("07") &&
                 !item.marketType.equals("08") &&
                 !item.marketType.equals("09") &&
                 !item.marketType.equals("11") &&
                 !item.marketType.equals("12") &&
                 !item.marketType.equals("13"))) {
                // The flag passed to order is 17 while the OddLot entry is selected, and 0
                // otherwise.
                int orderFlag = isOddLotSelected() ? 17 : 0;

                TradeImpl.order.order(activity, item, orderFlag, "");
            } else {
                ToastUtil.show(activity, TradeImpl.accInfo.getMessage("O_STOCK_UNAVAILBLE"));
            }
        }

        else if (requestCode == 103) {
            // For request 103 the resultCode is the new list index. No query is sent.
            itemPosition = resultCode;
            currentItem = itemList.get(resultCode);
        } else if (requestCode == 104) {
            // Like 103, but it also clears the gates and re-queries, keeps the title text, and
            // updates the delay hint for the new code.
            itemPosition = resultCode;
            currentItem = itemList.get(resultCode);
            quoteRequesting = false;
            needsRefresh = true;
            savedTitle = titleText.getText().toString();
            requestQuote();
            setDelayHintVisible(NetworkManager.peekInstance().isSymbolDisabled(itemList.get(itemPosition).code));
        }
         else if (requestCode == 105) {
            // Re-queries the current stock without changing the position.
            quoteRequesting = false;
            needsRefresh = true;
            requestQuote();
        } else if (requestCode == 106 && data != null) {
            // Request 106 selects the menu entry matching SelectCode and then drops the title's
            // tap behaviour. gotoMinutePrice makes Back return to the 100252 entry.
            if (data.hasExtra("SelectCode")) {
                String code = data.getStringExtra("SelectCode");
                for (int i = 0; i < menuCodes.length; i++) {
                    if (menuCodes[i].equals(code)) {
                        selectedCode = code;
                        selectMenu(i);
                        clearTitleClick();
                        break;
                    }
                }
            }
        } else if (requestCode == 107) {
            // Rebinds the title bar from the current state.
            setupViews();
        } else if (requestCode == 108) {
            // needsRefresh is set so returning from the settings screen re-queries.
            needsRefresh = true;
            Bundle bundle = new Bundle();
            FinanceUtils.setNsdLeave(activity);
            gotoFunction("NewStockDetailSetting",bundle);
        } else if (requestCode == 1000) {
            // Request 1000 is forwarded only to an AlertNotificationFragment child.
            Fragment cf = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);
            if (cf instanceof AlertNotificationFragment) {
                cf.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1013) { // 下單回來
            // Builds and shows the order-choice dialog for the displayed stock.
            STKItem item = itemList.get(itemPosition);
            String[] orderMenu;
            // Markets HK, US and 07–13 first get a toast, then the menu gains a GO_ORDER entry in
            // front. Two configured entries become three.
            if (!item.marketType.equals("HK") && !item.marketType.equals("US") &&
                !item.marketType.equals("07") && !item.marketType.equals("08") &&
                !item.marketType.equals("09") && !item.marketType.equals("11") &&
                !item.marketType.equals("12") && !item.marketType.equals("13")) {
                orderMenu = TradeImpl.order.getOrderMenu(activity);
            } else {
                ToastUtil.show(activity, TradeImpl.accInfo.getMessage("O_STOCK_UNAVAILBLE"));
                //選單加入複委託下單
                String[] goss = TradeImpl.order.getOrderMenu(activity);
                // When getOrderMenu returns null or an empty array, it is called again and that
                // result is used as is.
                if (goss != null && goss.length > 0) {
                    orderMenu = new String[goss.length +  1];
                    orderMenu[0] = CommonUtility.loadMessageProperties(activity).getProperty("GO_ORDER", "複委託下單");
                    for (int i = 0; i < goss.length; i++) {
                        orderMenu[i + 1] = goss[i];
                    }
                } else {
                    orderMenu = TradeImpl.order.getOrderMenu(activity);
                }
            }

            // Dialog title from ORDER_DIALOG_TITLE, with a built-in default.
            String productType = CommonUtility.loadMessageProperties(activity).getProperty("ORDER_DIALOG_TITLE", "下單選擇");
            final String[] orderItems = orderMenu;
            // Items are matched by their label text from the message properties, so the labels in
            // getOrderMenu must equal those property values.
            orderDialog = DialogBuilder.createListDialog(activity, orderMenu, productType, true, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Voice and sales orders open the dialer with a stored number. Without
                    // telephony a toast shows; with no number stored an alert asks for one.
                    if (orderItems[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE", "語音下單"))) {
                        String voiceTel = PreferenceUtil.getString(activity, "OrderTel"); // 獲得撥打電話的號碼
                        if (voiceTel != null && !voiceTel.equals("")) {
                            if (DateUtil.hasTelephony(activity)) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + voiceTel));
                                activity.startActivity(intent);
                            } else {
                                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
                            }
                        } else {
                            StockDetailHelper.showAlertDialog(activity,
                                    CommonUtility.loadMessageProperties(activity).getProperty("ORDER_VOICE_ALERT_MSG", "請輸入電話號碼!!"));
                        }
                    } else if (orderItems[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES", "營業員電話下單"))) {
                        String voiceTel = PreferenceUtil.getString(activity, "SaleTel");// 獲得撥打電話的號碼
                        if (voiceTel != null && !voiceTel.equals("")) {
                            if (DateUtil.hasTelephony(activity)) {

                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + voiceTel));
                                activity.startActivity(intent);
                            } else {
                                ToastUtil.show(activity, CommonUtility.loadMessageProperties(activity).getProperty("NO_TEL_MSG", "您目前的裝置無法使用此功能。"));
                            }
                        } else {
                            StockDetailHelper.showAlertDialog(activity,
                                    CommonUtility.loadMessageProperties(activity).getProperty("ORDER_SALES_ALERT_MSG", "請輸入電話號碼!!"));
                        }

                    } else if (orderItems[position].equals(CommonUtility.loadMessageProperties(activity).getProperty("GO_ORDER"))) {
                        // 複委託下單
                        String[] accountlist = TradeImpl.order.getGOOrderStr(itemList.get(itemPosition),  "",  "",  "");
                        // The GO_Order data goes into the Config bundle. With a telecom login it
                        // needs at least one type-2 account, and otherwise it opens MtkGoTrade
                        // instead.
                        Bundle bddb = new Bundle();
                        bddb.putStringArray("GODATA", accountlist);
                        bddb.putString("LOGIN_TO", "GO_Order");
                        // Without type-2 accounts the user gets an error toast and the activity
                        // goes back.
                        if (CommonInfo.isLoginInTelecom) {
                            if (TradeImpl.account.getTotalAccountListSize(2) > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "GO_Order");
                                bundle.putBundle("Config", bddb);
                                progressHelper.doFunctionEvent(bundle);
                            } else {
                                ToastUtil.show(activity, TradeImpl.accInfo.getMessage("NO_ACCOUNT_ERROR_MESSAGE"));
                                activity.onBackPressed();
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "MtkGoTrade");
                            bundle.putBundle("Config", bddb);
                            progressHelper.doFunctionEvent(bundle);
                        }
                    }

                    orderDialog.dismiss();
                }
            });
            orderDialog.show();
        }

        // Every result re-syncs odd-lot mode with the selected entry, the same way the title menu
        // does.
        if (isOddLotSelected()) {
            fragmentArgs.putBoolean("isOddFinanceList", true);
            ((BaseActivity) progressHelper).oddLotMode = true;
            progressHelper.changeOddBottom();
        } else if (fragmentArgs.containsKey("isOddFinanceList")) {
            fragmentArgs.remove("isOddFinanceList");
            ((BaseActivity) progressHelper).oddLotMode = false;
            progressHelper.changeOddBottom();
        }
        //END 零股
    }


    /**
     * Switches to menu entry pos without the dialog. Back (to 100252) and result 106 use it,
     * following the title menu's code mapping with small differences.
     */
    private void selectMenu(int pos) {
        String code = menuCodes[pos];

        // K and after buttons hide on every call. Only the 100252 branch shows them again.
        kButton.setVisibility(View.GONE);     //一進來需先隱藏
        afterButton.setVisibility(View.GONE);

        // A 999999 entry leaves the title untouched, but still reaches the dispatch below.
        if (!code.equals("999999")) { // 999999 沒有對應的FunctionEvent
            titleIndex = pos;

            // Unlike the title menu, 100054 is handled here: it keeps the menu title and makes the
            // page buttons INVISIBLE. 100130 shows the stock name.
            if (code.equals("100130") || code.equals("100054")) {
                // 警示通知
                if (code.equals("100130")) {
                    adjustNameText();
                    needsRefresh = true;
                } else {
                    titleText.setText(stripMark(menuTitles[pos]));
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

                    pageUpButton.setVisibility(View.INVISIBLE);
                    pageDownButton.setVisibility(View.INVISIBLE);
                }
            } else {
                titleText.setText(stripMark(menuTitles[pos]));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

                // With one stock the page buttons keep their current visibility instead of being
                // hidden.
                if (itemList.size() > 1) {
                    // 如果只有單一個股，則不需顯示上下檔鈕
                    pageUpButton.setVisibility(View.VISIBLE);
                    pageDownButton.setVisibility(View.VISIBLE);
                }
            }

        }

        // The bundle is built like the title menu's, but without the news or menu Back and
        // FunctionName extras.
        Bundle argument = new Bundle();
        argument.putString("FunctionType", "EventManager");

        EnumSet.EventType eventType = null;

        // News channel selection follows the same config and prodID rule as the title menu.
        if (code.equals("100023")) {
            progressHelper.showProgressDialog();
            if (CommonUtility.getConfigProperties(activity).getProperty("NEWS_CHANNEL_ON", "N").equals("Y") ||
                CommonInfo.prodID.equals("MTK")) {
                argument.putString("FunctionEvent", "NewsChannel");
                eventType = EnumSet.EventType.STOCK_NEWS_LIST_V2;
                argument.putParcelable("stkItem", currentItem);
            } else {
                argument.putString("FunctionEvent", "StockNewsList");
                eventType = EnumSet.EventType.STOCK_NEWS_LIST;
                argument.putParcelable("stkItem", currentItem);
            }
        } else if (code.equals("100024")) {
            argument.putString("FunctionEvent", "DetailQuoteFrame");
            argument.putBoolean("isStockMainCome", true);
            argument.putBoolean("Back", false);
            eventType = EnumSet.EventType.DETAIL_QUOTE_FRAME;
            needsRefresh = true;
        } else if (code.equals("100025")) {
            // The technique diagram uses request 100 and this fragment as target. This path also
            // sets needsRefresh, which the title menu path doesn't.
            progressHelper.showProgressDialog();
            argument.putString("FunctionEvent", "TechniqueDiagram");
            argument.putString("FunctionType", "EventManager");

            Bundle configData = new Bundle();
            configData.putParcelable("stkItem", currentItem);
            configData.putParcelableArrayList("ItemSet", itemList);
            configData.putInt("ItemPosition", itemPosition);
            configData.putBoolean("IsStockDetailFrame", true);
            argument.putBundle("Config", configData);

            // doFunctionEvent is given this fragment as target with request code 100.
            progressHelper.doFunctionEvent(argument, 100, this);
            needsRefresh = true;

            return;
        } else if (code.equals("100026")) {
            progressHelper.showProgressDialog();
            argument.putString("FunctionEvent", "BestFiveFrame");
            argument.putBoolean("Back", false);
            eventType = EnumSet.EventType.BEST_FIVE_FRAME;
            needsRefresh = true;
        } else if (code.equals("100027")) {
            argument.putString("FunctionEvent", "TransactionDetail");
            argument.putBoolean("Back", false);
            eventType = EnumSet.EventType.TRANSACTIONDETAIL;
            needsRefresh = true;
        } else if (code.equals("100028")) {
            argument.putString("FunctionEvent", "TransactionDetail");
            argument.putBoolean("Back", false);
            argument.putBoolean("TODAY", true);
            eventType = EnumSet.EventType.TRANSACTIONDETAIL;
            needsRefresh = true;
        } else if (code.equals("100030")) {
            // Same early return as the title menu when the new minute-price view is enabled.
            if (CommonInfo.enableNewMinutePrice) {
                progressHelper.showProgressDialog();

                argument.putString("FunctionEvent", "DealVolFrame");
                argument.putBoolean("Composite", false);
                argument.putSerializable("ItemSet", itemList);
                argument.putParcelable("stkItem", itemList.get(itemPosition));
                argument.putInt("CurrentPosition", itemPosition);
                argument.putBoolean("IsFirst", true);
                argument.putBoolean("Back", false);
                eventType = EnumSet.EventType.NEW_MINUTE_PRICE;
                needsRefresh = true;
                FragmentNavigator
                        .showEvent(activity, getChildFragmentManager(), eventType, argument, ViewIds.classic_stock_main_fragment);
                progressHelper.dismissProgressDialog();

                return;
            } else {
                progressHelper.showProgressDialog();
                argument.putString("FunctionEvent", "DealVolFrame");
                argument.putBoolean("Back", false);
                eventType = EnumSet.EventType.MINUTE_PRICE;
                needsRefresh = true;
            }
        } else if (code.equals("100031")) {
            progressHelper.showProgressDialog();

            argument.putString("FunctionEvent", "LargeTrader");
            argument.putBoolean("Composite", false);
            argument.putSerializable("ItemSet", itemList);
            argument.putParcelable("stkItem", itemList.get(itemPosition));
            argument.putInt("CurrentPosition", itemPosition);

            // LargeTrader here also carries NewStockDetail true, which the title menu version
            // doesn't set.
            argument.putBoolean("NewStockDetail",true);

            argument.putBoolean("IsFirst", true);
            argument.putBoolean("Back", false);
            eventType = EnumSet.EventType.LARGE_TRADER;
            needsRefresh = true;

            FragmentNavigator
                    .showEvent(activity, getChildFragmentManager(), eventType, argument, ViewIds.classic_stock_main_fragment);
            progressHelper.dismissProgressDialog();

            return;
        } else if (code.equals("100054")) {
            // 100054 opens the stock info menu without a FunctionName.
            argument.putString("FunctionEvent", "StockInfoMenu");
            eventType = EnumSet.EventType.STOCK_INFO_MENU;
        } else if (code.equals("100130")) {
            progressHelper.showProgressDialog();
            argument.putString("FunctionEvent", "AlertNotification");
            argument.putBoolean("Back", false);
            eventType = EnumSet.EventType.ALERT_NOTIFICATION;
            needsRefresh = true;
        } else if (code.equals("U55") || code.equals("S16")) {
            progressHelper.showProgressDialog();
            argument.putString("FunctionEvent", "TrendAnalysis");
            // Unlike the title menu, FunctionEvent stays "TrendAnalysis" even when the V3 event
            // type is chosen.
            eventType = CommonInfo.isNewSmartTrend ? EnumSet.EventType.TREND_ANALYSIS_V3
                    : EnumSet.EventType.TREND_ANALYSIS;
        } else if (code.equals("U56") || code.equals("S17")) {
            progressHelper.showProgressDialog();
            argument.putString("FunctionEvent", "FinanceAnalysis");
            eventType = EnumSet.EventType.FINANCE_ANALYSIS;
        } else if (code.equals("NetWorth")) {
            progressHelper.showProgressDialog();
            pageUpButton.setVisibility(View.GONE);
            pageDownButton.setVisibility(View.GONE);
            needsRefresh = true;
            argument.putBoolean("Back", false);
            argument.putString("FunctionEvent", "NetWorth");
            eventType = EnumSet.EventType.NET_WORTH;
        } else if (code.equals("100252")) {
            //新版個股專區
            needsRefresh = true;
            // 100252 shows the K and after buttons but doesn't put Back false into the bundle,
            // unlike the title menu branch.
            pageUpButton.setVisibility(View.GONE);
            pageDownButton.setVisibility(View.GONE);
            kButton.setVisibility(View.VISIBLE);
            afterButton.setVisibility(View.VISIBLE);

            argument.putString("FunctionEvent", "NewStockDetail");
            eventType = EnumSet.EventType.NEW_STOCK_DETAIL;
        } else if (code.equals("100401")) {
            // 三大法人
            pageUpButton.setVisibility(View.GONE);
            pageDownButton.setVisibility(View.GONE);

            progressHelper.showProgressDialog();
            needsRefresh = true;
            argument.putBoolean("Back", false);
            argument.putParcelable("stkItem", currentItem);
            eventType = EnumSet.EventType.LEGAL_PERSON_V2;
        } else if (code.equals("OddLot")) {
            progressHelper.showProgressDialog();
            argument.putString("FunctionEvent", "OddLotDetail");
            eventType = EnumSet.EventType.ODD_LOT_DETAIL;
        }

        // Shared dispatch for non-returning codes. Unlike the title menu it doesn't hide the
        // action bar or sync odd-lot mode.
        argument.putBoolean("Composite", true);
        FragmentNavigator.showEvent(activity, getChildFragmentManager(), eventType, argument, ViewIds.classic_stock_main_fragment);
        progressHelper.dismissProgressDialog();
    }

    /**
     * Makes the title static and records that Back should return to the 100252 entry.
     */
    private void clearTitleClick() {
        titleText.setCompoundDrawables(null, null, null, null);
        titleText.setOnClickListener(null);
        gotoMinutePrice = true;
    }

    /**
     * Switches layout with orientation: collapsed title bar and paging listeners in landscape, and
     * in portrait the full bar rebuilt by setupViews.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait counts as landscape here. The bottom menu is
        // disabled in that case.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 橫版
            getSupportActionBar().hide();
            setGuidelineMode(false);
            RtDiagramFragment.setNavigationListener(this);
            TransactionDetailFragment2.setPageListener(this);
            progressHelper.setBottomMenuEnable(false);
        } else {
            getSupportActionBar().hide();
            setGuidelineMode(true);
            setupViews();
            progressHelper.setBottomMenuEnable(true);
        }
    }

    /**
     * These keys match the reads in onCreate and onCreateView. A key renamed on one side loses
     * that state on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("ItemSet", itemList);
        outState.putBundle("ItemTable", itemTable);
        outState.putInt("ItemPosition", itemPosition);
        outState.putInt("TitleIndex", titleIndex);
        outState.putBoolean("gotoMinutePrice", gotoMinutePrice);
    }

    /**
     * Runs before onActivityCreated, so the long-press flag is known when the first child is
     * chosen.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle saveConfig = fragmentArgs;
        // 長按個股進入技術線圖
        if (saveConfig.getBoolean("isLongClickTechDiagram", false)) {
            // Only a true isLongClickTechDiagram argument sets the flag. onActivityCreated clears
            // it after use.
            techDiagramPending = true;
        }
    }

    /**
     * The title is set without the ◎ mark, using stripMark's rule.
     */
    public void setTitleText(String title) {
        title = stripMark(title);
        titleText.setText(title);
    }

    /**
     * Handles Back only. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always returns true, so the key is consumed even when only the hint popup closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // An open hint popup takes Back first and only dismisses. The field isn't nulled here.
            if (hintPopup != null && hintPopup.isShowing()) {
                hintPopup.dismiss();
                return true;
            }

            final BaseFragment2 cf = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);

            // With an empty back stack Back opens Menu. In landscape it pops the column-settings
            // child or returns to portrait.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("Back", false);
                gotoFunction("Menu", bundle);
            } else if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Leaving the column settings keeps landscape, so the title bar stays collapsed.
                if (cf instanceof TransactionDetailColumnSettingFragment) {
                    getChildFragmentManager().popBackStack();
                    StockDetailFragment.this.setGuidelineMode(false);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getSupportActionBar().hide();
                }
            } else if (cf instanceof MarketInfoWebFragment) {
                getChildFragmentManager().popBackStack(); //back
            } else if (cf instanceof DealVolumeFragment && gotoMinutePrice) {
                // 尋找到個股專區回去
                for (int i = 0; i < menuCodes.length; i++) {
                    // Finds the 100252 entry, switches to it and makes the title tappable again.
                    // gotoMinutePrice is cleared so Back behaves normally afterwards.
                    if (menuCodes[i].equals("100252")) {
                        selectedCode = menuCodes[i];
                        selectMenu(i);
                        titleText.setCompoundDrawables(null, null, arrowDrawable, null);
                        titleText.setOnClickListener(titleClickListener);
                        gotoMinutePrice = false;
                        break;
                    }
                }
            } else {
                // Any other child pops this fragment's own stack.
                getFragmentManager().popBackStack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Observer events are accepted and ignored.
     */
    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle bundle, Bundle config) {
    }

    // 下一檔
    @Override
    public void onReset() {
        // needsRefresh is set first so the switch to the next stock actually re-queries.
        needsRefresh = true;
        pageDown();
    }

    @Override
    public void setSTKItem(STKItem item) {
        stkItem = item;
    }

    /**
     * Moves to the next stock, wrapping from the last to the first, and does nothing with one
     * stock or none.
     */
    private void pageDown() {
        if (itemList.size() > 1) {
            Bundle lastItemSet = StockDetailHelper.getLastFunctionBundle();
            // The shared bundle's position is used, falling back to itemPosition, the same as
            // pageUp.
            int index = lastItemSet.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
            // Wraps forwards. With 5 stocks, index 4 becomes 0 and index 2 becomes 3.
            index = (index == (itemList.size() - 1)) ? 0 : (index + 1);
            itemPosition = index;
            lastItemSet.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, index);

            STKItem item = itemList.get(index);
            lastItemSet.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, itemList.get(index));

            switchStock(item);
        }
    }

    // 上一檔
    @Override
    public void onRefresh() {
        // needsRefresh is set first so the switch to the previous stock re-queries.
        needsRefresh = true;
        pageUp();
    }

    /**
     * Each child of the bottom layout takes the config code and name at the same index, so both
     * config lists need at least getChildCount entries. Listeners capture that index as buttonIndex.
     */
    private void setupBottomMenu() {
        // Styles each child of the activity's bottom button layout and binds its click by
        // position.
        LinearLayout layout = progressHelper.getButtonMenu();
        String buttonCodes[];
        String buttonNames[];

        // The only caller runs this while isTrade is false, so the default BUTTON_CODE and
        // BUTTON_NAME lists are read there. Each list is split on commas.
        if (CommonInfo.isTrade && (CommonInfo.productType != 100003 || CommonInfo.isLoginInTelecom)) {
            buttonCodes = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_CODE_V1_DEFAULT_TRADE").split(",");
            buttonNames = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_NAME_V1_DEFAULT_TRADE").split(",");
        } else {
            buttonCodes = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_CODE_V1_DEFAULT").split(",");
            buttonNames = CommonUtility.getConfigProperties(getContext()).getProperty("BUTTON_NAME_V1_DEFAULT").split(",");

        }

        // Each child is a ViewGroup with an ImageView at index 0 and a TextView at index 1. Icons
        // are 26dp tall and labels 10dp.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup vgg = (ViewGroup) layout.getChildAt(i);
            final ImageView imageView = ((ImageView)vgg.getChildAt(0));
            imageView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            imageView.getLayoutParams().height = DisplayUtil.dpToPx(getContext(), 26);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView textView = ((TextView)vgg.getChildAt(1));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), 10));
            // Pressed and focused share one text colour, and the empty state set is the fallback
            // for every other state.
            ColorStateList cl = new ColorStateList(
                    new int[][]{
                            new int[]{ android.R.attr.state_pressed },
                            new int[]{ android.R.attr.state_focused },
                            new int[0],
                    },
                    new int[] {
                            -14975260, -14975260, -12498356
                    }
            );
            textView.setTextColor(cl);

            // Codes are compared exactly. Each branch sets the icon and label and captures i as
            // buttonIndex for its click handler.
            if (buttonCodes[i].equals("BUTTOM_B1")) {
                // For productType 100005 the icon depends on the selected broker's pid and the
                // label is the broker name. Other products use the index1 state drawable with the
                // configured name.
                if (CommonInfo.productType == 100005) {
                    String broker_pid = CommonInfo.mySelectedBroker.getPid();
                    if (!TextUtils.isEmpty(broker_pid)
                        && (broker_pid.equals("MTK"))) {
                        imageView.setImageResource(DrawableIds.btn_short_home);
                    } else if ("PSC".equals(broker_pid)) {
                        imageView.setImageResource(DrawableIds.bk_tabbar_psc);
                    } else if ("MLS".equals(broker_pid)) {
                        imageView.setImageResource(DrawableIds.bk_tabbar_mls);
                    } else if ("ESUN".equals(broker_pid)) {
                        imageView.setImageResource(DrawableIds.bk_tabbar_esun);
                    } else if ("WLS".equals(broker_pid)) {
                        imageView.setImageResource(DrawableIds.bk_tabbar_wls);
                    }
                    // buttonIndex is a final copy of i, so each listener uses its own position
                    // rather than the loop variable.
                    final int buttonIndex = i;
                    vgg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressHelper.refreshBottomLayoutOld();
                            BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                            MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                        }
                    });
                    textView.setText(CommonInfo.mySelectedBroker.getName());
                } else {
                    // State order matches the drawables: pressed and focused share the _p image,
                    // and the trailing 0 entry gives the _n image for all other states.
                    int[] states = new int[] {
                            android.R.attr.state_pressed,
                            android.R.attr.state_focused,
                            0
                    };
                    Drawable[] drawables = new Drawable[] {
                            getResources().getDrawable(DrawableIds.bk_tabbar_index1_p),
                            getResources().getDrawable(DrawableIds.bk_tabbar_index1_p),
                            getResources().getDrawable(DrawableIds.bk_tabbar_index1_n)
                    };

                    imageView.setImageDrawable(ShapeDrawables.createStateDrawable(states, drawables));

                    final int buttonIndex = i;
                    vgg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressHelper.refreshBottomLayoutOld();
                            MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                        }
                    });
                    textView.setText(buttonNames[i]);
                }
            } else if (buttonCodes[i].equals("BUTTOM_B2")) {
                // B2, B3, B4 and B51 follow the same pattern with index2 to index5 drawables. Each
                // logs the click and hands its code to MenuActions.
                int[] states = new int[] {
                        android.R.attr.state_pressed,
                        android.R.attr.state_focused,
                        0
                };
                Drawable[] drawables = new Drawable[] {
                        getResources().getDrawable(DrawableIds.bk_tabbar_index2_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index2_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index2_n)
                };
                imageView.setImageDrawable(ShapeDrawables.createStateDrawable(states, drawables));
                textView.setText(buttonNames[i]);

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                        MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                    }
                });
            } else if (buttonCodes[i].equals("BUTTOM_B3")) {
                int[] states = new int[] {
                        android.R.attr.state_pressed,
                        android.R.attr.state_focused,
                        0
                };
                Drawable[] drawables = new Drawable[] {
                        getResources().getDrawable(DrawableIds.bk_tabbar_index3_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index3_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index3_n)
                };
                imageView.setImageDrawable(ShapeDrawables.createStateDrawable(states, drawables));
                textView.setText(buttonNames[i]);

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                        MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                    }
                });
            } else if (buttonCodes[i].equals("BUTTOM_B4")) {
                int[] states = new int[] {
                        android.R.attr.state_pressed,
                        android.R.attr.state_focused,
                        0
                };
                Drawable[] drawables = new Drawable[] {
                        getResources().getDrawable(DrawableIds.bk_tabbar_index4_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index4_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index4_n)
                };
                imageView.setImageDrawable(ShapeDrawables.createStateDrawable(states, drawables));

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                        MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                    }
                });
            } else if (buttonCodes[i].equals("BUTTOM_B51")) {
                int[] states = new int[] {
                        android.R.attr.state_pressed,
                        android.R.attr.state_focused,
                        0
                };
                Drawable[] drawables = new Drawable[] {
                        getResources().getDrawable(DrawableIds.bk_tabbar_index5_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index5_p),
                        getResources().getDrawable(DrawableIds.bk_tabbar_index5_n)
                };
                imageView.setImageDrawable(ShapeDrawables.createStateDrawable(states, drawables));
                textView.setText(buttonNames[i]);

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // B51 acts on the displayed stock. After onDetach has nulled itemList the
                        // click does nothing.
                        if (itemList == null) return;

                        final STKItem item = itemList.get(itemPosition);

                        // Market "05", type "ZZ" and markets BaseStockDetailFragment reports as
                        // restricted get a toast. Other stocks pass the item as STKITEM to the
                        // menu action.
                        if (!TextUtils.isEmpty(item.marketType) &&
                            ("05".equals(item.marketType) ||
                             item.type.equals("ZZ") ||
                             BaseStockDetailFragment.isRestrictedMarket(item.marketType))) {
                            ToastUtil.show(activity, languageProperties.getProperty("O_STOCK_UNAVAILBLE"));
                        } else {
                            Bundle data = new Bundle();
                            data.putParcelable("STKITEM",item);
                            BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                            MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, data);
                        }
                    }
                });
            } else if (buttonCodes[i].equals("BUTTOM_B52")) { //下單
                // The B52 icon depends on prodID. A click orders the displayed stock unless its
                // market is "05", and falls back to the menu action when no list exists.
                if(CommonInfo.prodID.equals("MTK")) {
                    imageView.setImageResource(DrawableIds.btn_short_voicebuy);
                } else {
                    imageView.setImageResource(DrawableIds.btn_short_buy);
                }
                textView.setText(buttonNames[i]);

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a list present, the click orders directly and isn't logged. Only
                        // the no-list path records the click.
                        if (itemList != null) {
                            final STKItem item = itemList.get(itemPosition);
                            String marketType = item.marketType;
                            if (!TextUtils.isEmpty(marketType) && "05".equals(item.marketType)) {
                                ToastUtil.show(activity, TradeImpl.accInfo.getMessage("O_STOCK_UNAVAILBLE"));
                            } else {
                                TradeImpl.order.order(activity, item, 0, "");
                            }
                        } else {
                            BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                            MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                        }
                    }
                });
            } else if (buttonCodes[i].equals("BUTTOM_B11")) {
                imageView.setImageResource(DrawableIds.btn_short_tradecheck);
                textView.setText(buttonNames[i]);

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                        MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                    }
                });
            } else {
                // 其他按鈕圖示從檔案讀取
                Drawable d;
                // Any other code loads its icon from the app's private file "<code>.png". An
                // IOException, including a missing file, gives a black ColorDrawable instead.
                try (InputStream in = activity.openFileInput(buttonCodes[i] + ".png")) {
                    d = Drawable.createFromStream(in, buttonCodes[i] + ".png");
                } catch (IOException ex) {
                    d = new ColorDrawable(Color.BLACK);
                }

                imageView.setImageDrawable(d);
                textView.setText(buttonNames[i]);

                final int buttonIndex = i;
                vgg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BehaviorUtility.getInstance().logBottomMenuClick(activity, buttonCodes[buttonIndex], buttonIndex);
                        MenuActions.handleMenuAction(activity, buttonCodes[buttonIndex], null, progressHelper, null);
                    }
                });
            }
        }
    }

    /**
     * Shows or hides the delay row only. It doesn't move the child slot's top constraint the way
     * setDelayHint does.
     */
    private void setDelayHintVisible(boolean visible) {
        delayHintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both branches set params.topToBottom: to the hint view's id while the hint shows, and to the
     * guideline's id otherwise.
     */
    private void setDelayHint(boolean delay) {
        // Both delay methods do nothing before onCreateView has found the hint view.
        if (delayHintView != null) {
            // 顯示/隱藏延遲提示列
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)rootView.findViewById(ViewIds.classic_stock_main_fragment).getLayoutParams();
            // For a delayed symbol the hint text, its 12dp size and the delay icon are refreshed
            // each time.
            if (delay) {
                DisplayUtil.setFitText(delayHintView,
                        CommonUtility.loadMessageProperties(activity).getProperty("FINANCE_LIST_DELAY_HINT", ""),
                        DisplayUtil.getScreenWidth(activity), DisplayUtil.dpToPx(activity, 12),
                        Color.parseColor("#FF5500"));
                delayHintView.setCompoundDrawables(delayDrawable, null, null, null);
                delayHintView.setVisibility(View.VISIBLE);
                // The constraint is changed on the existing layout params object, which the child
                // slot already holds.
                params.topToBottom = delayHintView.getId();

            } else {
                delayHintView.setVisibility(View.GONE);
                params.topToBottom = rootView.findViewById(ViewIds.guideline).getId();
            }
        }
    }

    /**
     * Shows the product-status text in the same row when StockStatusHelper reports there is one to
     * show. The status text replaces the delay icon, since compound drawables are cleared.
     */
    private void updateDelayHint(final STKItem item) {
        if (delayHintView != null) {
            delayHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)rootView.findViewById(ViewIds.classic_stock_main_fragment).getLayoutParams();
            // setStatusText writes the text into the view and returns whether the row should be
            // visible.
            boolean isShow = StockStatusHelper.setStatusText(activity, item.productStatus, item.classes, delayHintView);

            // The child slot is only checked while the fragment is added. Otherwise the text is
            // set, but visibility and constraints are left unchanged.
            if (isAdded()) {
                Fragment subFrag = getChildFragmentManager().findFragmentById(ViewIds.classic_stock_main_fragment);
                if (subFrag instanceof OddLotFragment) {
                    // 零股不顯示延遲提示
                    delayHintView.setVisibility(View.GONE);
                    params.topToBottom = rootView.findViewById(ViewIds.guideline).getId();
                } else if (isShow) {
                    delayHintView.setCompoundDrawables(null, null, null, null);
                    delayHintView.setVisibility(View.VISIBLE);
                    params.topToBottom = delayHintView.getId();
                } else {
                    delayHintView.setVisibility(View.GONE);
                    params.topToBottom = rootView.findViewById(ViewIds.guideline).getId();
                }
            }
        }
    }

}
