/*
 * Shows one stock item as three stacked child fragments: a trade-list area, a best-five area and,
 * in some modes, a detail-quote area. In CommonInfo.showMode 0 it adds a header with time, deal
 * and up/down fields whose underlines flash when a value changes; other modes add an
 * inside/outside volume bar instead. Stock data arrives through pushStock, pushStockContent,
 * refreshData, setSTKItem and changeStock, which store the item in stkItem and pass the same call
 * to each child that is not null. View work is posted to a Handler whose message code selects the
 * update, and section heights are set by adjustLayoutWeights. onCreate must set stkItem before
 * onCreateView picks the views and onActivityCreated adds the children, whose arguments carry that
 * item.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import app.calnodex.Endpoint;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFragmentEvent;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DratetoTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 五檔頁面，內含成交明細、五檔與詳細報價子頁面。
 */

public class BestFiveFrameFragment extends BaseFragment2 implements ObserverCallback {

    // Scroll height
    private int scrollHeight;
    // Classic
    private View stockInfoView;
    private View firstView;
    private ScrollView scrollView;
    LinearLayout firstViewLayout;
    private View timeUnderline;
    private View dealUnderline;
    private View updnUnderline;
    /**
     * Holds "hour:minute:second" of the item seen by the previous flashChangedPrices pass. The
     * formatted key always contains two colons, so it never equals this empty start value, and the
     * first pass always flashes the time underline when the header views exist.
     */
    private String lastTimeKey = "";
    private DratetoTextView timeText;
    private DratetoTextView dealText;
    private DratetoTextView updnText;
    private TextView stockIdText;
    /**
     * Keeps only deal and upDnPrice from the previous flash pass. It is null until
     * initStockInfoViews runs, and flashChangedPrices does nothing while it is null.
     */
    private STKItem lastItem;
    /**
     * Underline height in raw pixels, passed straight to LayoutParams without scaling.
     */
    int underlineHeight = 5;
    // Other modes
    private ProgressBar inOutProgressBar;
    private TextView inText;
    private TextView outText;
    private TextView inOutText;
    private View inOutBar;
    // Common
    private View transactionDetailView;
    private View detailQuoteView;
    private View bestFiveView;
    private Fragment transactionFragment;
    private Fragment bestFiveFragment;
    private Fragment detailQuoteFragment;
    /**
     * Window status read from AppConfig preferences. It is passed to every child as "STATUS" and
     * decides in handler case 0 whether the trade list is hidden.
     */
    private int windowStatus;
    private View rootView;
    /**
     * The current item. It is set to null by changeStock, replaced by the caller's object in
     * pushStock, and replaced by a new copy in setSTKItem.
     */
    private STKItem stkItem;
    /**
     * Read in onCreate and forwarded as "IsOddLotView" only by replaceFragmentsForMode.
     */
    private boolean oddLotMode = false;

    @SuppressLint("RtlHardcoded")
    private void initStockInfoViews() {
        stockInfoView = rootView.findViewById(R.id.view_stock_info);
        stockInfoView.setVisibility(View.VISIBLE);
        // The stock id view is found by tag, not by id, inside the stock info view.
        stockIdText = (TextView)stockInfoView.findViewWithTag("TextStockID");
        // scaleSize returns a pixel value, so the unit must be COMPLEX_UNIT_PX or the size would
        // be scaled twice.
        stockIdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.scaleSize(activity, 16));
        firstViewLayout = (LinearLayout) rootView.findViewById(R.id.layout_firstview);
        firstViewLayout.setBackgroundResource(R.drawable.shape_first_view_classic);
        firstViewLayout.invalidate();
        // 初始化Text
        ((TextView)rootView.findViewById(R.id.tv_time_title))
                .setText(CommonUtility.loadMessageProperties(activity).getProperty("OPTION_TIME",
                        "時:"));
        ((TextView)rootView.findViewById(R.id.tv_deal_title))
                .setText(CommonUtility.loadMessageProperties(activity).getProperty("OPTION_PRICE",
                        "價:"));
        timeText = (DratetoTextView) rootView.findViewById(R.id.tv_time);
        timeText.setGravity(Gravity.CENTER_VERTICAL);
        timeText.setTextSize(DisplayUtil.scaleSize(activity, 16));
        // Each DratetoTextView is bound to one STKItem field by key. The same item is rebound in
        // flashChangedPrices and cleared in clearItemBindings.
        timeText.setStkItemKey("DATE");
        timeText.setSTKItem(stkItem);
        timeText.setTextColor(Color.WHITE);
        dealText = (DratetoTextView) rootView.findViewById(R.id.tv_deal);
        dealText.setGravity(Gravity.RIGHT);
        dealText.setTextSize(DisplayUtil.scaleSize(activity, 16));
        dealText.setStkItemKey("DEAL");
        dealText.setSTKItem(stkItem);


        updnText = (DratetoTextView)rootView.findViewById(R.id.tv_updn);
        updnText.setGravity(Gravity.RIGHT);
        updnText.setTextSize(DisplayUtil.scaleSize(activity, 16));
        updnText.setStkItemKey("UPDN_PRICE");
        updnText.setSTKItem(stkItem);

        timeText.invalidate();
        dealText.invalidate();
        updnText.invalidate();

        timeUnderline = firstViewLayout.findViewById(R.id.transaction_detail_title_time_val_under_line);
        // Each underline starts invisible. flashChangedPrices shows it briefly through
        // StockDetailHelper.showViewTemporarily.
        timeUnderline.setVisibility(View.INVISIBLE);
        timeUnderline.setBackgroundColor(0xFFFF23FF);
        // Each underline is a quarter of the screen width by underlineHeight. For example, a 1080
        // px wide screen gives a 270 x 5 px bar.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(activity)/4, underlineHeight);
        // -1 is RelativeLayout.TRUE, the value that verb-only rules such as ALIGN_PARENT_BOTTOM
        // expect.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        // The time underline starts right after its title. The deal and up/down underlines are
        // right-aligned with their value views instead.
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_time_title);
        timeUnderline.setLayoutParams(lp);
        timeUnderline.invalidate();

        dealUnderline = firstViewLayout.findViewById(R.id.transaction_detail_title_deal_val_under_line);
        dealUnderline.setVisibility(View.INVISIBLE);
        dealUnderline.setBackgroundColor(0xFFFF23FF);
        lp = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(activity)/4, underlineHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_deal);
        dealUnderline.setLayoutParams(lp);
        dealUnderline.invalidate();

        updnUnderline = firstViewLayout.findViewById(R.id.transaction_detail_title_updnl_val_under_line);
        updnUnderline.setVisibility(View.INVISIBLE);
        updnUnderline.setBackgroundColor(0xFFFF23FF);
        lp = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(activity)/4, underlineHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_updn);
        updnUnderline.setLayoutParams(lp);
        updnUnderline.invalidate();

        // A fresh, empty lastItem means the next flash pass compares against null deal and up/down
        // values.
        lastItem = new STKItem();
    }

    /**
     * Builds an argument bundle and fills each of the three child containers. If a fragment is
     * already there it is removed and a new one is added in the same transaction, so the child
     * always starts with the current stkItem and window status. Phones and mode 0 always get
     * TransactionDetailFragment2. Tablets in other modes choose the trade-list fragment from the
     * item's market type codes.
     */
    private void addChildFragments(){
        Bundle args = new Bundle();

        // Every child gets the same flags, the window status, the current item and this fragment's
        // "FRAME" value. A new bundle is built for each container so that one child's arguments
        // are not shared with another's.
        args.putBoolean("Composite", true);
        args.putBoolean("CompositeChild", true);
        args.putInt("STATUS", windowStatus);
        args.putParcelable("stkItem", stkItem);
        args.putString("FRAME", fragmentArgs.getString("FRAME"));

        int containerId = R.id.best_five_frame_view_transaction_detail;
        if(!isTabletMode() || CommonInfo.showMode == 0) {
            // 依螢幕高度決定顯示筆數
            if (DisplayUtil.getScreenHeight(activity) < 1334) {
                args.putInt("LimitCount", 3);
            } else {
                args.putInt("LimitCount", 5);
            }

            // The existing child is found by its class-name tag. The add and replace paths below
            // both use that same tag, so the next call can find it again.
            transactionFragment = getChildFragmentManager()
                    .findFragmentByTag(TransactionDetailFragment2.class.getName());
            if (transactionFragment == null) {
                transactionFragment = new TransactionDetailFragment2();
                transactionFragment.setArguments(args);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(containerId, transactionFragment,
                        transactionFragment.getClass().getName());
                // Commits even after the host state has been saved. This avoids an exception, but
                // the change can be lost if the state is later restored.
                transaction.commitAllowingStateLoss();
            } else {
                Fragment fragment = new TransactionDetailFragment2();
                fragment.setArguments(args);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(transactionFragment);
                transaction.add(containerId, fragment, TransactionDetailFragment2.class.getName());
                transaction.commitAllowingStateLoss();
                transactionFragment = fragment;
            }
        } else {
            // On tablets the child is looked up by container id, not tag, because the class placed
            // there depends on the market type.
            transactionFragment = getChildFragmentManager().findFragmentById(containerId);
            if (transactionFragment == null) {
                // Without an item or its marketType and type, a plain TransactionDetailFragment is
                // added (the final else). With those fields present, only the two listed code
                // groups get a fragment, and only when type is not "ZZ". Any other code leaves the
                // container empty.
                if (stkItem != null
                        && stkItem.marketType != null
                        && stkItem.type != null) {
                    if (stkItem.marketType.equals("01")
                            || stkItem.marketType.equals("02")
                            || stkItem.marketType.equals("03")
                            || stkItem.marketType.equals("04")
                            || stkItem.marketType.equals("06")
                            || stkItem.marketType.equals("10")) {
                        if (!stkItem.type.equals("ZZ")) {
                            transactionFragment = new TransactionDetailFragment();
                            transactionFragment.setArguments(args);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(containerId, transactionFragment,
                                    transactionFragment.getClass().getName());
                            transaction.commitAllowingStateLoss();
                        }
                    } else if (stkItem.marketType.equals("07")
                            || stkItem.marketType.equals("08")
                            || stkItem.marketType.equals("09")
                            || stkItem.marketType.equals("11")
                            || stkItem.marketType.equals("12")
                            || stkItem.marketType.equals("13")) {
                        if (!stkItem.type.equals("ZZ")) {
                            transactionFragment = new TransactionDetailFragment();
                            transactionFragment.setArguments(args);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.add(containerId, transactionFragment,
                                    transactionFragment.getClass().getName());
                            transaction.commitAllowingStateLoss();
                        }
                    }
                } else {
                    transactionFragment = new TransactionDetailFragment();
                    transactionFragment.setArguments(args);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(containerId, transactionFragment,
                            transactionFragment.getClass().getName());
                    transaction.commitAllowingStateLoss();
                }
            } else if (stkItem != null
                    && stkItem.marketType != null
                    && stkItem.type != null) {
                // An existing child is swapped only for the listed codes. The first group is left
                // alone if it already holds a PriceVolumeFragment. Otherwise it gets a
                // TransactionDetailFragment in mode 1 or a PriceVolumeFragment in other modes, so
                // in mode 1 a TransactionDetailFragment there is replaced on every call. Codes 11
                // to 13 keep whatever child exists.
                if (stkItem.marketType.equals("01")
                        || stkItem.marketType.equals("02")
                        || stkItem.marketType.equals("03")
                        || stkItem.marketType.equals("04")
                        || stkItem.marketType.equals("06")
                        || stkItem.marketType.equals("10")) {
                    if (!stkItem.type.equals("ZZ") &&
                            !transactionFragment.getClass().getName().equals(PriceVolumeFragment.class.getName())) {
                        Fragment fragment;
                        if (CommonInfo.showMode == 1) {
                            fragment = new TransactionDetailFragment();
                        } else {
                            fragment = new PriceVolumeFragment();
                        }
                        fragment.setArguments(args);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.remove(transactionFragment);
                        transaction.add(containerId, fragment, fragment.getClass().getName());
                        transaction.commitAllowingStateLoss();
                        transactionFragment = fragment;
                    }
                } else if (stkItem.marketType.equals("07")
                        || stkItem.marketType.equals("08")
                        || stkItem.marketType.equals("09")) {
                    if (!stkItem.type.equals("ZZ") &&
                            !transactionFragment.getClass().getName().equals(TransactionDetailFragment.class.getName())) {
                        Fragment fragment = new TransactionDetailFragment();
                        fragment.setArguments(args);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.remove(transactionFragment);
                        transaction.add(containerId, fragment, TransactionDetailFragment.class.getName());
                        transaction.commitAllowingStateLoss();
                        transactionFragment = fragment;
                    }
                }
            }
        }

        // The best-five child is added or replaced in every mode and on every device type, with no
        // market-type check.
        containerId = R.id.best_five_frame_view_best_five;
        args = new Bundle();

        args.putBoolean("Composite", true);
        args.putBoolean("CompositeChild", true);
        args.putInt("STATUS", windowStatus);
        args.putParcelable("stkItem", stkItem);
        args.putString("FRAME", fragmentArgs.getString("FRAME"));

        bestFiveFragment = getChildFragmentManager().findFragmentByTag(BestFiveFragment.class.getName());
        if (bestFiveFragment == null) {
            bestFiveFragment = new BestFiveFragment();
            bestFiveFragment.setArguments(args);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(containerId, bestFiveFragment,
                    bestFiveFragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        } else {
            Fragment fragment = new BestFiveFragment();
            fragment.setArguments(args);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(bestFiveFragment);
            transaction.add(containerId, fragment, BestFiveFragment.class.getName());
            transaction.commitAllowingStateLoss();
            bestFiveFragment = fragment;
        }

        containerId = R.id.best_five_frame_view_detail_quote;
        // The detail-quote child is only managed on phones or in mode 0. Otherwise
        // detailQuoteFragment keeps its old value, which is null on first creation, so the
        // forwarding methods skip it.
        if(!isTabletMode() || CommonInfo.showMode == 0) {
            args = new Bundle();
            args.putBoolean("Composite", true);
            args.putBoolean("CompositeChild", true);
            args.putInt("STATUS", windowStatus);
            args.putParcelable("stkItem", stkItem);
            args.putString("FRAME", fragmentArgs.getString("FRAME"));

            detailQuoteFragment = getChildFragmentManager()
                    .findFragmentByTag(DetailQuoteFragment.class.getName());
            if (detailQuoteFragment == null) {

                detailQuoteFragment = new DetailQuoteFragment();

                detailQuoteFragment.setArguments(args);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(containerId, detailQuoteFragment,
                        detailQuoteFragment.getClass().getName());
                transaction.commitAllowingStateLoss();
            } else {
                Fragment fragment = new DetailQuoteFragment();
                fragment.setArguments(args);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(detailQuoteFragment);
                transaction.add(containerId, fragment, DetailQuoteFragment.class.getName());
                transaction.commitAllowingStateLoss();
                detailQuoteFragment = fragment;
            }
        }
    }

    /**
     * Computes the inside-volume share from stkItem. For example, insideVolume "300" and
     * outsideVolume "700" give 300/1000 = 0.30, floored to two places, which makes inL 30 and outL
     * 70. The bar progress becomes 3000, on a scale where 10000 means 100 percent.
     */
    private void updateInOutBar() {
        BigDecimal in;
        try {
            in = new BigDecimal(stkItem.insideVolume);
        } catch(Exception e) {
            in = new BigDecimal("0");
        }

        BigDecimal out;
        try {
            out = new BigDecimal(stkItem.outsideVolume);
        } catch(Exception e) {
            out = new BigDecimal("0");
        }

        BigDecimal total = in.add(out);

        BigDecimal inL;
        // When both volumes are zero, dividing by total throws ArithmeticException and inL becomes
        // 0. Flooring to two places means a third of the volume shows as 33 percent inside and 67
        // percent outside, so the two figures always add up to 100.
        try {
            inL = in.divide(total, 2, RoundingMode.FLOOR)
                    .multiply(new BigDecimal("100"));
        } catch(Exception e) {
            inL = new BigDecimal("0");
        }
        BigDecimal outL;
        outL = new BigDecimal("100").subtract(inL);

        // The primary progress is the inside share times 100. The secondary progress fills the
        // whole bar only when there is any volume, so the part after the primary progress shows
        // the outside share.
        inOutProgressBar.setProgress(inL.multiply(new BigDecimal("100")).intValue());
        inOutProgressBar.setSecondaryProgress(total.intValue() == 0 ? 0 : 10000);

        // The bar is updated even with no item, but the text fields are only touched when an item
        // exists.
        if (this.stkItem == null) return;

        String typeStr = stkItem.marketType == null ? "" : stkItem.marketType;
        String type = stkItem.type == null ? "" : stkItem.type;
        // For codes "01" or "02" with type "ZZ", or for code "05", both percentages show "--%"
        // whatever the volumes are.
        if (((typeStr.equals("01")
                || typeStr.equals("02"))
                && type.equals("ZZ"))
                || typeStr.equals("05")) {
            inText.setText(String.format("%s%%", "--"));
            outText.setText(String.format("%s%%", "--"));
        } else {
            // Each side shows "--%" when its volume text is missing or empty, or when the item
            // carries an error. Otherwise it shows the whole-number share, so zero volumes on both
            // sides read "0%" inside and "100%" outside.
            inText.setText(String.format("%s%%",
                    stkItem.insideVolume == null
                            || stkItem.insideVolume.equals("")
                            || stkItem.error != null
                            ? "--" : String.valueOf(inL.intValue())));
            outText.setText(String.format("%s%%",
                    stkItem.outsideVolume == null
                            || stkItem.outsideVolume.equals("")
                            || stkItem.error != null
                            ? "--" : String.valueOf(outL.intValue())));
        }

        // messageProperties is loaded in onCreateView. This guard covers calls made before that,
        // such as one from pushStock.
        if(messageProperties != null) {
            inOutText.setText(messageProperties.getProperty("BEST_FIVE_INOUT", ""));
            inOutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
        }
    }

    /**
     * Runs only from setSTKItem in mode 2. It reselects the trade-list child for the item's market
     * type, adding "IsOddLotView" to the arguments. If an existing child is kept, nothing is
     * committed.
     */
    private void replaceFragmentsForMode() {
        Bundle args = new Bundle();
        int containerId = R.id.best_five_frame_view_transaction_detail;
        args.putBoolean("Composite", true);
        args.putBoolean("CompositeChild", true);
        args.putBoolean("IsOddLotView", oddLotMode);
        args.putInt("STATUS", windowStatus);
        args.putParcelable("stkItem", stkItem);
        args.putString("FRAME", fragmentArgs.getString("FRAME"));
        // Looked up by container id, because the class held there varies with the market type.
        transactionFragment = getChildFragmentManager().findFragmentById(containerId);
        if (transactionFragment == null) {

            // With no existing child, the choice matches the tablet branch of addChildFragments.
            // "ZZ" types and codes outside both groups leave the container empty, and an item
            // missing its fields gets a default TransactionDetailFragment.
            if(stkItem != null && stkItem.marketType != null &&
                    stkItem.type != null) {
                if (stkItem.marketType.equals("01") ||
                        stkItem.marketType.equals("02") || stkItem.marketType.equals("03") ||
                        stkItem.marketType.equals("04") || stkItem.marketType.equals("06") ||
                        stkItem.marketType.equals("10")) {
                    if(!stkItem.type.equals("ZZ")) {
                        if(CommonInfo.showMode == 1) {
                            transactionFragment = new TransactionDetailFragment();
                        } else {
                            transactionFragment = new PriceVolumeFragment();
                        }
                        transactionFragment.setArguments(args);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.add(containerId, transactionFragment,
                                transactionFragment.getClass().getName());
                        transaction.commitAllowingStateLoss();
                    }
                } else if (stkItem.marketType.equals("07") ||
                        stkItem.marketType.equals("08") || stkItem.marketType.equals("09")
                        || stkItem.marketType.equals("11")
                        || stkItem.marketType.equals("12")
                        || stkItem.marketType.equals("13")) {
                    if(!stkItem.type.equals("ZZ")) {
                        transactionFragment = new TransactionDetailFragment();
                        transactionFragment.setArguments(args);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.add(containerId, transactionFragment,
                                transactionFragment.getClass().getName());
                        transaction.commitAllowingStateLoss();
                    }
                }
            } else {
                transactionFragment = new TransactionDetailFragment();
                transactionFragment.setArguments(args);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(containerId, transactionFragment,
                        transactionFragment.getClass().getName());
                transaction.commitAllowingStateLoss();
            }

        } else {
            if(stkItem != null && stkItem.marketType != null &&
                    stkItem.type != null) {
                if (stkItem.marketType.equals("01") ||
                        stkItem.marketType.equals("02") || stkItem.marketType.equals("03")
                        || stkItem.marketType.equals("04") || stkItem.marketType.equals("06")
                        || stkItem.marketType.equals("10")) {
                    if(!stkItem.type.equals("ZZ") &&
                            !transactionFragment.getClass().getName().equals(PriceVolumeFragment.class.getName())) {
                        BaseFragment2 fragment;
                        if(CommonInfo.showMode == 1) {
                            fragment = new TransactionDetailFragment();
                        } else {
                            fragment = new PriceVolumeFragment();
                            // The composite flag is copied onto a new PriceVolumeFragment before
                            // it is added.
                            if(isComposite) {
                                ((PriceVolumeFragment)fragment).isComposite = isComposite;
                            }
                        }
                        fragment.setArguments(args);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.remove(transactionFragment);
                        transaction.add(containerId, fragment, fragment.getClass().getName());
                        transaction.commitAllowingStateLoss();
                        transactionFragment = fragment;
                    }
                } else if (stkItem.marketType.equals("07") ||
                        stkItem.marketType.equals("08") || stkItem.marketType.equals("09")) {
                    if(!stkItem.type.equals("ZZ") &&
                            !transactionFragment.getClass().getName().equals(TransactionDetailFragment.class.getName())) {
                        Fragment fragment = new TransactionDetailFragment();
                        fragment.setArguments(args);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.remove(transactionFragment);
                        transaction.add(containerId, fragment, TransactionDetailFragment.class.getName());
                        transaction.commitAllowingStateLoss();
                        transactionFragment = fragment;
                    }
                }
            } else {
                // When the item lacks its marketType or type, the current child is replaced by a
                // bare BaseFragment2 with no arguments, which empties the trade-list area.
                BaseFragment2 fragment = new BaseFragment2();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(transactionFragment);
                transaction.add(containerId, fragment, BaseFragment2.class.getName());
                transaction.commitAllowingStateLoss();
                transactionFragment = fragment;
            }
        }
    }

    /**
     * Runs in mode 0 through handler message 5, which pushStock posts. Each of time, deal and
     * up/down is compared with the previous pass. On a change, that field's underline is shown
     * briefly and its text view is rebound to the new item and redrawn.
     */
    private void flashChangedPrices() {
        if(stkItem != null && lastItem != null) {
            // String.format writes null fields as "null", so an item with no time still gives a
            // stable key.
            String key = String.format("%s:%s:%s", stkItem.hour, stkItem.minute, stkItem.second);
            // The timeText and timeUnderline checks skip the time flash before initStockInfoViews
            // has bound the header.
            if (!lastTimeKey.equals(key) && timeText != null && timeUnderline != null) {
                StockDetailHelper.showViewTemporarily(activity, timeUnderline,
                        R.anim.push_fade_in_out);
                timeText.setSTKItem(stkItem);
                timeText.invalidate();
            }
            // Any exception in the deal check, for example from views not yet bound, is swallowed.
            // This lets the up/down check and the lastItem update below still run.
            try {
                // A null lastItem.deal, as right after initStockInfoViews, counts as no change, so
                // no flash happens until a real previous value exists.
                if (lastItem.deal != null
                        && !lastItem.deal.equals(stkItem.deal)) {
                    StockDetailHelper.showViewTemporarily(activity, dealUnderline,
                            R.anim.push_fade_in_out);
                    dealText.setSTKItem(stkItem);
                    dealText.invalidate();
                }
            } catch(Exception e) {
            }
            try {
                if (lastItem.upDnPrice != null
                        && !lastItem.upDnPrice.equals(stkItem.upDnPrice)) {
                    StockDetailHelper.showViewTemporarily(activity, updnUnderline,
                            R.anim.push_fade_in_out);
                    updnText.setSTKItem(stkItem);
                    updnText.invalidate();
                }
            } catch(Exception e) {
            }

            // The current values are stored only after all three comparisons, so the next pass
            // compares against this item.
            lastTimeKey = key;
            lastItem.deal = stkItem.deal;
            lastItem.upDnPrice = stkItem.upDnPrice;
        }
    }

    /**
     * Sets the header title from stkItem. When getMarketCode returns 0 it shows the code alone.
     * Overseas items and option items show the name alone. Any other item shows "name(code)", for
     * example "ABC(1234)", and only when both parts are present.
     */
    private void updateStockIdText() {
        if(stockIdText != null && stkItem != null) {
            if (RDXTelegram.getMarketCode(stkItem.code) == 0) {
                if(stkItem.code != null) {
                    stockIdText.setText(stkItem.code);
                }
            } else {
                if(STKItem.isOverseasItem(stkItem) || STKItem.isTWOption(stkItem) || STKItem.isOSOption(stkItem)) {
                    stockIdText.setText(stkItem.name);
                } else  if (stkItem.name != null && stkItem.code != null) {
                    String id = stkItem.name + "(" + stkItem.code + ")";
                    stockIdText.setText(id);
                }
            }
        }
    }

    /**
     * Unbinds the three header text views from the current item. pushStock calls this in mode 0
     * when the stock code changes. Each view is bound again only when flashChangedPrices sees its
     * field change.
     */
    private void clearItemBindings() {
        if (timeText != null) timeText.setSTKItem(null);
        if (dealText != null) dealText.setSTKItem(null);
        if (updnText != null) updnText.setSTKItem(null);
    }

    // Handler

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // The handler is created when the fragment is constructed, so it runs on that thread's
            // looper. Posting to it moves observer and data callbacks onto that thread. Codes 0 to
            // 11 select the update below, and any other code is reported as not handled.
            switch (message.what) {
                // Only posted from onWindowEvent, which is registered only in composite mode 2, so
                // inOutBar has been found by then. On phones the trade list is always shown. On
                // tablets it is hidden when windowStatus is 2.
                case 0: // Window Change Event
                    if(!isTabletMode()) {
                        inOutBar.setVisibility(View.GONE);
                        transactionDetailView.setVisibility(View.VISIBLE);
                    } else {
                        inOutBar.setVisibility(windowStatus == 1 ? View.GONE : View.GONE);
                        transactionDetailView.setVisibility(
                                windowStatus == 2 ? View.GONE : View.VISIBLE);
                    }
                    adjustLayoutWeights();
                    return true;
                case 1:
                    updateInOutBar();
                    return true;
                case 3: // dispatchtouch
                    // Only when the page argument differs from the frame tab index: the whole view
                    // hides on a touch-down event and shows again on any other. Both keys are read
                    // exactly as written.
                    if (fragmentArgs.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(fragmentArgs)) {
                        if (message.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    adjustLayoutWeights();
                    return true;
                case 5: // 色塊閃爍
                    flashChangedPrices();
                    return true;
                case 9:
                    return true;
                case 10:
                    updateInOutBar();
                    return true;
                // Rebuilds the header bindings first, so the stock id view exists before its text
                // is set.
                case 11:
                    initStockInfoViews();
                    updateStockIdText();
                    return true;
            }
            return false;
        }
    });

    /**
     * A one-shot listener. On the first global layout it removes itself and, in mode 0, records
     * the scroll view's measured height and sizes the sections from it. Until this runs,
     * scrollHeight is 0 and the mode-0 sections have zero height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // API levels below 16 only have the older method name for removing the listener.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            if(CommonInfo.showMode == 0) {
                scrollHeight = scrollView.getMeasuredHeight();
                adjustLayoutWeights();
            }
        }
    };

    /**
     * Sets the section heights for the current mode. Mode 0 uses pixel heights taken from
     * scrollHeight. Modes 1 and 2 set PercentRelativeLayout height percentages. Any other mode,
     * and any mode-2 window status other than 0, 1 or 2, leaves the layout as it is.
     */
    private void adjustLayoutWeights() {
        // Heights are fractions of scrollHeight. For example, 1000 px gives 450 for the trade
        // list, 900 for best five when ten price levels are shown (otherwise 700), and 500 for
        // detail quote, a total above scrollHeight.
        if (CommonInfo.showMode == 0) {
            ViewGroup.LayoutParams params1 = transactionDetailView.getLayoutParams();
            params1.height = (int) (scrollHeight * 0.45);
            transactionDetailView.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = bestFiveView.getLayoutParams();
            if(stkItem != null) {
                boolean isTenPriceShown = CommonUtility.hasTenPrice(getContext(),
                        stkItem.marketType, stkItem.type);
                if(isTenPriceShown) {
                    params2.height = (int)(scrollHeight * 0.9);
                } else {
                    params2.height = (int) (scrollHeight * 0.7);
                }
            } else {
                params2.height = (int)(scrollHeight * 0.7);
            }
            bestFiveView.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = detailQuoteView.getLayoutParams();
            params3.height = (int) (scrollHeight * 0.5);
            detailQuoteView.setLayoutParams(params3);
            // The heights are changed on existing params objects, so a layout request on the
            // scroll root is needed for them to apply.
            rootView.findViewById(R.id.best_five_frame_view_scrollview_root).requestLayout();
        } else if (CommonInfo.showMode == 1) {
            PercentRelativeLayout.LayoutParams params1 = (PercentRelativeLayout.LayoutParams)
                    inOutBar.getLayoutParams();
            // Mode 1 splits the height 8 / 45 / 47 percent across the bar, trade list and best
            // five, which adds up to the full height.
            params1.getPercentLayoutInfo().heightPercent = .08f;
            inOutBar.setLayoutParams(params1);

            PercentRelativeLayout.LayoutParams params2 = (PercentRelativeLayout.LayoutParams)
                    transactionDetailView.getLayoutParams();
            params2.getPercentLayoutInfo().heightPercent = .45f;
            transactionDetailView.setLayoutParams(params2);

            PercentRelativeLayout.LayoutParams params3 = (PercentRelativeLayout.LayoutParams)
                    bestFiveView.getLayoutParams();
            params3.getPercentLayoutInfo().heightPercent = .47f;
            bestFiveView.setLayoutParams(params3);
        } else if (CommonInfo.showMode == 2) {
            // Mode 2 reads the stored window status, not the windowStatus field. Status 1 and
            // status 0 both hide the bar and split 50/50. Status 2 gives the best-five area the
            // full height.
            int status = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            if (status == 1) {
                PercentRelativeLayout.LayoutParams params1 = (PercentRelativeLayout.LayoutParams)
                        inOutBar.getLayoutParams();
                params1.getPercentLayoutInfo().heightPercent = 0;
                inOutBar.setLayoutParams(params1);

                PercentRelativeLayout.LayoutParams params2 = (PercentRelativeLayout.LayoutParams)
                        transactionDetailView.getLayoutParams();
                params2.getPercentLayoutInfo().heightPercent = .5f;
                transactionDetailView.setLayoutParams(params2);

                PercentRelativeLayout.LayoutParams params3 = (PercentRelativeLayout.LayoutParams)
                        bestFiveView.getLayoutParams();
                params3.getPercentLayoutInfo().heightPercent = .5f;
                bestFiveView.setLayoutParams(params3);
            } else if (status == 2) {
                PercentRelativeLayout.LayoutParams params1 = (PercentRelativeLayout.LayoutParams)
                        inOutBar.getLayoutParams();
                params1.getPercentLayoutInfo().heightPercent = 0;
                inOutBar.setLayoutParams(params1);

                PercentRelativeLayout.LayoutParams params2 = (PercentRelativeLayout.LayoutParams)
                        transactionDetailView.getLayoutParams();
                params2.getPercentLayoutInfo().heightPercent = 0;
                transactionDetailView.setLayoutParams(params2);

                PercentRelativeLayout.LayoutParams params3 = (PercentRelativeLayout.LayoutParams)
                        bestFiveView.getLayoutParams();
                params3.getPercentLayoutInfo().heightPercent = 1;
                bestFiveView.setLayoutParams(params3);
            } else if (status == 0) {
                PercentRelativeLayout.LayoutParams params1 = (PercentRelativeLayout.LayoutParams)
                        inOutBar.getLayoutParams();
                params1.getPercentLayoutInfo().heightPercent = 0;
                inOutBar.setLayoutParams(params1);

                PercentRelativeLayout.LayoutParams params2 = (PercentRelativeLayout.LayoutParams)
                        transactionDetailView.getLayoutParams();
                params2.getPercentLayoutInfo().heightPercent = .5f;
                transactionDetailView.setLayoutParams(params2);

                PercentRelativeLayout.LayoutParams params3 = (PercentRelativeLayout.LayoutParams)
                        bestFiveView.getLayoutParams();
                params3.getPercentLayoutInfo().heightPercent = .5f;
                bestFiveView.setLayoutParams(params3);
            }
        }
    }

    // Callbacks

    @Override
    public void onWindowEvent(EnumSet.ObserverType msgId, Bundle message, Bundle data) {
        // The observer registry can call this from any thread, so the view work is posted to the
        // handler. windowStatus is refreshed before posting so that case 0 reads the new value.
        if (msgId == EnumSet.ObserverType.WINDOW_CHANGE) {
            windowStatus = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            handler.sendEmptyMessage(0);
        } else if (msgId == EnumSet.ObserverType.WINDOW_TOUCH) {
            // The touch details travel in the message data, which handler case 3 reads.
            Message m = new Message();
            m.what = 3;
            m.setData(data);
            handler.sendMessage(m);
        }
    }

    @Override
    protected void handleResult(Endpoint p) {
        if (p.port != 0) {
            progressDialogHelper.dismissProgressDialog();
        }
    }

    // Interface

    @Override
    public void changeStock() {
        // The stored item is cleared, and each child handles the change itself. Every child must
        // implement IFragmentEvent, or the cast throws ClassCastException.
        stkItem = null;
        if (transactionFragment != null) {
            ((IFragmentEvent) transactionFragment).changeStock();
        }
        if (bestFiveFragment != null) {
            ((IFragmentEvent) bestFiveFragment).changeStock();
        }
        if (detailQuoteFragment != null) {
            ((IFragmentEvent) detailQuoteFragment).changeStock();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Children are added here, after onCreate has set stkItem and onCreateView has inflated
        // the containers they go into.
        super.onActivityCreated(savedInstanceState);
        addChildFragments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that matches BehaviorUtility.seedValue is logged as a "BestFiveFrame" event.
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, "BestFiveFrame", BehaviorUtility.seedValue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In composite mode the item always comes from the last function bundle kept by
        // StockDetailHelper, even after a restore. Otherwise saved state takes priority over the
        // fragment arguments.
        if (isComposite) {
            Bundle b = StockDetailHelper.getLastFunctionBundle();
            this.stkItem = b.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            oddLotMode = fragmentArgs.getBoolean("IsOddLotView", false);
        } else {
            if (savedInstanceState == null) {
                this.stkItem = fragmentArgs.getParcelable("stkItem");
                oddLotMode = fragmentArgs.getBoolean("IsOddLotView", false);
            } else {
                this.stkItem = savedInstanceState.getParcelable("stkItem");
                oddLotMode = savedInstanceState.getBoolean("IsOddLotView", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class view setup runs only outside composite mode. The view returned here is
        // always this fragment's own inflated layout.
        if (!isComposite) {
            viewCreated = true;
            super.onCreateView(inflater, container, savedInstanceState);
        }

        // Registered only in composite mode 2. onDestroyView removes the observers under the same
        // condition, so registrations stay paired.
        if (isComposite && CommonInfo.showMode == 2) {
            windowStatus = AppConfig.AppPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }

        messageProperties = CommonUtility.loadMessageProperties(activity);

        int layoutId = 0;
        // Create the view
        if (CommonInfo.showMode == 0) {
            layoutId = R.layout.fragment_best_five_frame_classic;
            rootView = inflater.inflate(layoutId, container, false);
            stockInfoView = rootView.findViewById(R.id.view_stock_info);
            firstView = rootView.findViewById(R.id.layout_firstview);
            scrollView = (ScrollView)rootView.findViewById(R.id.scrollView1);
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            layoutId = R.layout.fragment_best_five_frame_view;
            rootView = inflater.inflate(layoutId, container, false);
            inOutBar = rootView.findViewById(R.id.best_five_frame_view_inout_bar);
            inText = (TextView) rootView.findViewById(R.id.best_five_frame_view_text_in);
            outText = (TextView) rootView.findViewById(R.id.best_five_frame_view_text_out);
            inOutText = (TextView) rootView.findViewById(R.id.best_five_frame_view_text_in_out);
            inText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
            outText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
            LinearLayout.LayoutParams inOutLP = (LinearLayout.LayoutParams)
                    inText.getLayoutParams();
            inOutLP.leftMargin = (int) (DisplayUtil.scaleSize(activity, 5));
            inText.setLayoutParams(inOutLP);
            inOutLP = (LinearLayout.LayoutParams) outText.getLayoutParams();
            inOutLP.rightMargin = (int) (DisplayUtil.scaleSize(activity, 5));
            outText.setLayoutParams(inOutLP);
            inOutProgressBar = (ProgressBar)
                    rootView.findViewById(R.id.best_five_frame_view_progress_bar_in_out);
            // The bar is filled right away from the stkItem that onCreate set. With no item it
            // shows zero progress.
            updateInOutBar();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    inOutProgressBar.getLayoutParams();
            // The margins are changed on the params object the bar already holds, so they take
            // effect when it is first laid out.
            params.topMargin = DisplayUtil.scaleSize(activity, 5);
            params.bottomMargin = DisplayUtil.scaleSize(activity, 5);
            params.leftMargin = DisplayUtil.scaleSize(activity, 10);
            params.rightMargin = DisplayUtil.scaleSize(activity, 10);
        }

        if(CommonUtility.isShowLayoutResponseDebug(activity)) {
            CommonUtility.logLayoutTime("BestFiveFrame", rootView);
        }

        // 需要在對應的模式畫面下呼叫findViewById
        transactionDetailView = rootView.findViewById(R.id.best_five_frame_view_transaction_detail);
        detailQuoteView = rootView.findViewById(R.id.best_five_frame_view_detail_quote);
        inOutText = (TextView) rootView.findViewById(R.id.best_five_frame_view_text_in_out);
        bestFiveView = rootView.findViewById(R.id.best_five_frame_view_best_five);

        // In mode 0 this first call uses a scrollHeight of 0. The real heights come from
        // layoutListener after measurement.
        adjustLayoutWeights();

        // Any progress dialog still open is closed once the view exists.
        progressDialogHelper.dismissProgressDialog();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isComposite && CommonInfo.showMode == 2) {
            AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(CommonInfo.showMode == 0 && !isNewStockDetail) {
            handler.sendEmptyMessage(9);
        }
        if(CommonInfo.showMode == 0) {
            if(isComposite) {
                // In mode 0 composite mode, each resume reports request code 105 with
                // RESULT_CANCELED to the parent fragment.
                getParentFragment().onActivityResult(105,
                        Activity.RESULT_CANCELED, null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved outside composite mode, which matches onCreate: it reads saved state only
        // when not composite.
        if(!isComposite) {
            outState.putParcelable("stkItem", stkItem);
        }
    }

    @Override
    public void pushStock(STKItem newItem, STKItem oldItem) {

        if (CommonInfo.showMode == 0) {
            // In mode 0, switching to a different stock code unbinds the header views first, so
            // they do not keep showing the old item's fields.
            if (stkItem != null && newItem != null && !newItem.code.equals(stkItem.code)) {
                clearItemBindings();
            }
        }

        // The caller's object is stored directly, not a copy.
        this.stkItem = newItem;
        if (CommonInfo.showMode != 0) {
            // The bar update is posted to the UI thread, because pushes may arrive on another
            // thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateInOutBar();
                }
            });
        }
        // The new and old items are passed to each child that exists. Children that were never
        // added, such as the detail quote on tablets in some modes, are skipped.
        if (transactionFragment != null) {
            ((IFragmentEvent) transactionFragment).pushStock(newItem, oldItem);
        }
        if (bestFiveFragment != null) {
            ((IFragmentEvent) bestFiveFragment).pushStock(newItem, oldItem);
        }
        if (detailQuoteFragment != null) {
            ((IFragmentEvent) detailQuoteFragment).pushStock(newItem, oldItem);
        }
        // The flash pass runs through the handler after the children have received the item.
        if (CommonInfo.showMode == 0) {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void pushStockContent(String text) {
        // Raw content text is forwarded unchanged to each child that exists. This fragment does
        // nothing else with it.
        if (transactionFragment != null) {
            ((IFragmentEvent) transactionFragment).pushStockContent(text);
        }
        if (bestFiveFragment != null) {
            ((IFragmentEvent) bestFiveFragment).pushStockContent(text);
        }
        if (detailQuoteFragment != null) {
            ((IFragmentEvent) detailQuoteFragment).pushStockContent(text);
        }
    }

    @Override
    public void refreshData() {
        // In modes other than 0 the inside/outside bar is recomputed through handler message 10.
        if (CommonInfo.showMode != 0) {
            handler.sendEmptyMessage(10);
        }

        if (transactionFragment != null) {
            ((IFragmentEvent) transactionFragment).refreshData();
        }
        if (bestFiveFragment != null) {
            ((IFragmentEvent) bestFiveFragment).refreshData();
        }

        if (detailQuoteFragment != null) {
            ((IFragmentEvent) detailQuoteFragment).refreshData();
        }

        // In mode 0 the header is rebuilt after the children refresh. This also resets lastItem,
        // so the next push cannot flash the deal or up/down values.
        if (CommonInfo.showMode == 0) {
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        // stkItem gets a new STKItem filled by StockItemUtil.copyStkItem, while the children
        // receive the caller's item itself.
        this.stkItem = new STKItem();
        StockItemUtil.copyStkItem(stkItem, item);

        if (CommonInfo.showMode == 2) {
            // In mode 2 the trade-list child is reselected for the new item first, so the
            // forwarding below reaches the fragment that now fills the container.
            replaceFragmentsForMode();
        }
        if (transactionFragment != null) {
            ((IFragmentEvent) transactionFragment).setSTKItem(item);
        }
        if (bestFiveFragment != null) {
            ((IFragmentEvent) bestFiveFragment).setSTKItem(item);
        }

        if (detailQuoteFragment != null) {
            ((IFragmentEvent) detailQuoteFragment).setSTKItem(item);
        }

        // Heights are recomputed because whether ten price levels are shown depends on the new
        // item's market type and type.
        adjustLayoutWeights();
    }
}
