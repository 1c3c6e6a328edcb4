/*
 * Shows a stock's odd-lot quote header above two child fragments, a transaction detail list and a
 * best-five list, and passes stock and data events on to both. onCreate picks the stock,
 * onCreateView inflates and binds the header views, and onActivityCreated adds the children into
 * frames inside that view, so the views must exist before the children are added. After that,
 * pushStock, setSTKItem, refreshData and changeStock update the shared stock field and forward to
 * each child. The header is then repainted through updateOddLotTitles, often via messages on
 * messageHandler. In composite mode 2 the fragment also observes window change and touch events
 * from onCreateView until onDestroyView, and uses them to resize or hide parts of the frame.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.GlobalObjects;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFragmentEvent;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.UpDownImage;

import app.calnodex.Endpoint;

public class OddLotBestFiveFragment extends BaseFragment2 implements ObserverCallback {
    /**
     * Passed to both children and read in onResume, where true makes this frame report request
     * code 105 to its parent whatever the mode.
     */
    private boolean isOddLotView = false;
    private View rootView, transactionDetailView, bestFiveView;
    private Fragment transactionDetailFragment, bestFiveFragment;
    /**
     * Window status read from preferences in composite mode 2. The value 2 hides the transaction
     * detail in portrait and gives the best-five frame the saved window height.
     */
    private int status;
    /**
     * Current item that the header views bind to. It is null after changeStock, which makes
     * updateOddLotTitles skip every view that needs stock data.
     */
    private STKItem stock;
    /**
     * When set, it replaces the default "OddLotBestFiveFrame" code sent to the parent with request
     * code 200.
     */
    private String functionCode;

    PercentRelativeLayout oddInfoLayout;
    ConstraintLayout oddInfoColumn1;
    LinearLayout oddSingleLayout, oddVolumeLayout, mainDealLayout, oddSpreadLayout;
    TextView oddDealTitle, oddSingleTitle, oddVolumeTitle, mainDealTitle, spreadTitle;
    DratetoTextView oddDealView, oddUpDnRangeView, oddSingleView, oddVolumeView, mainDealView, spreadDealView;
    UpDownImage upDownImage;
    TextView oddTimeView;
    private View pushUnderline;

    /**
     * Called from pushStock only when the code changes in mode 0, so the old stock's values are
     * not shown before the new item is drawn. oddTimeView is not null-checked, so this must not
     * run before onCreateView.
     */
    private void clearStockViews() {
        oddTimeView.setText("");
        if (oddDealView != null) oddDealView.setSTKItem(null);
        if (oddUpDnRangeView != null) oddUpDnRangeView.setSTKItem(null);
        if (oddSingleView != null) oddSingleView.setSTKItem(null);
        if (oddVolumeView != null) oddVolumeView.setSTKItem(null);
        if (mainDealView != null) mainDealView.setSTKItem(null);
        if (spreadDealView != null) spreadDealView.setSTKItem(null);
    }

    /**
     * Setting heightPercent to -1 turns off the percent height so that the explicit height
     * applies. In mode 2 with status 2 the height is the saved WINDOWS_HEIGHT pixel value;
     * otherwise it is MATCH_PARENT. The header is refreshed in every case.
     */
    private void refreshLayout() {
        if (CommonInfo.showMode == 2 && status == 2) {
            PercentRelativeLayout.LayoutParams layout = (PercentRelativeLayout.LayoutParams) bestFiveView.getLayoutParams();
            layout.getPercentLayoutInfo().heightPercent = -1.0f;
            layout.height = GlobalObjects.appPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_HEIGHT);
            bestFiveView.setLayoutParams(layout);
        } else {
            if (bestFiveView != null) {
                PercentRelativeLayout.LayoutParams layout = (PercentRelativeLayout.LayoutParams) bestFiveView.getLayoutParams();
                layout.getPercentLayoutInfo().heightPercent = -1.0f;
                layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bestFiveView.setLayoutParams(layout);
            }
        }
        updateOddLotTitles();
    }

    /**
     * Both children follow one pattern: look the child up by its class-name tag, add it if it is
     * absent, and otherwise swap it for a fresh instance built with the current Bundle. Because
     * the commits allow state loss, the transactions can still be committed after state is saved,
     * with the risk that they are not restored.
     */
    private void addChildFragments() {
        Bundle bundle;

        //transaction detail
        final int transactionDetailFrameId = ViewIds.best_five_frame_view_transaction_detail;
        bundle = new Bundle();
        bundle.putBoolean("Composite", true);
        bundle.putBoolean("CompositeChild", true);
        bundle.putBoolean("IsOddLotView", isOddLotView);
        bundle.putInt("STATUS", status);
        bundle.putParcelable("stkItem", stock);
        // FRAME is copied from this fragment's own arguments so both children see the same frame
        // id.
        bundle.putString("FRAME", args.getString("FRAME"));
        // Mode 0 shows 5 detail rows and gets the taller 188 frame in onCreateView (the 24dp title
        // and five 32dp odd-lot rows). Other modes show 3 rows in a 112 frame.
        if (CommonInfo.showMode == 0) {
            bundle.putInt("LimitCount", 5);
        } else {
            bundle.putInt("LimitCount", 3);
        }

        // After recreation the field is null but the child manager may have restored the child
        // under its tag. Looking it up first stops a second copy from being added to the frame.
        if (transactionDetailFragment == null) {
            transactionDetailFragment = getChildFragmentManager().findFragmentByTag(TransactionDetailFragment.class.getName());
        }
        if (transactionDetailFragment == null) {
            transactionDetailFragment = new TransactionDetailFragment();
            transactionDetailFragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(transactionDetailFrameId, transactionDetailFragment, transactionDetailFragment.getClass().getName());
            ft.commitAllowingStateLoss();
        } else {
            // A new instance is needed so the child starts with the new Bundle (status, stock,
            // LimitCount). The old one is removed in the same transaction, so the frame never
            // holds two.
            final Fragment fragment = new TransactionDetailFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(transactionDetailFragment);
            ft.add(transactionDetailFrameId, fragment, TransactionDetailFragment.class.getName());
            ft.commitAllowingStateLoss();
            transactionDetailFragment = fragment;
        }

        //best five
        final int bestFiveFrameId = ViewIds.best_five_frame_view_best_five;
        bundle = new Bundle();
        bundle.putBoolean("Composite", true);
        bundle.putBoolean("CompositeChild", true);
        bundle.putBoolean("IsOddLotView", isOddLotView);
        bundle.putBoolean("NewStockDetail", true);
        bundle.putInt("STATUS", status);
        bundle.putParcelable("stkItem", stock);
        bundle.putString("FRAME", args.getString("FRAME"));

        // Unlike the transaction detail, this lookup runs every time, so a child restored by the
        // manager always replaces what the field held.
        bestFiveFragment = getChildFragmentManager().findFragmentByTag(BestFiveFragment.class.getName());

        if (bestFiveFragment == null) {
            bestFiveFragment = new BestFiveFragment();
            bestFiveFragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(bestFiveFrameId, bestFiveFragment, bestFiveFragment.getClass().getName());
            ft.commitAllowingStateLoss();
        } else {
            final Fragment fragment = new BestFiveFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(bestFiveFragment);
            ft.add(bestFiveFrameId, fragment, BestFiveFragment.class.getName());
            ft.commitAllowingStateLoss();
            bestFiveFragment = fragment;
        }
    }

    /**
     * Codes: 0 follows a window change, 3 a window touch and 5 a header refresh from pushStock or
     * setSTKItem. Returning false for other codes leaves them to the Handler's own handleMessage.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isLandscape()) {
                        transactionDetailView.setVisibility(View.VISIBLE);
                    } else {
                        // In portrait, status 2 hides the detail list; landscape always shows it.
                        transactionDetailView.setVisibility((status == 2) ? View.GONE : View.VISIBLE);
                    }
                    refreshLayout();
                    return true;
                case 3:
                    // The root is hidden or shown only when the frame's PAGE argument differs from
                    // the tab index in use. A touch-down hides it, and any other touch value shows
                    // it again.
                    if (args.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(args)) {
                        if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    refreshLayout();
                    return true;
                case 5:
                    updateOddLotTitles();
                    return true;
             }

            return false;
        }
    });

    //
    // Implement ObserverCallback
    //
    @Override
    public void onWindowEvent(EnumSet.ObserverType type, Bundle wdt, Bundle wds) {
        // status is stored before message 0 is posted, so the handler reads the new value.
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            status = GlobalObjects.appPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            messageHandler.sendEmptyMessage(0);
        } else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
            Message msg = new Message();
            msg.what = 3;
            // The touch bundle is passed through so case 3 can read its "TOUCH " entry.
            msg.setData(wds);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onResponseError(Endpoint endpoint) {
        // Responses from an endpoint whose port is 0 leave the progress dialog as it is.
        if (endpoint.port != 0) {
            progressDialogHelper.dismissProgressDialog();
        }
    }

    @Override
    public void changeStock() {
        // With stock null, the refreshLayout call below skips the stock-bound updates in
        // updateOddLotTitles and only resets the backgrounds and deal title to their non-try
        // state.
        stock = null;
        if (transactionDetailFragment != null) ((IFragmentEvent) transactionDetailFragment).changeStock();
        if (bestFiveFragment != null) ((IFragmentEvent) bestFiveFragment).changeStock();
        refreshLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run here, not in onCreate, because the frame ids used by the children live in rootView,
        // which onCreateView builds.
        addChildFragments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String function_code = "OddLotBestFiveFrame";
        // seedValue results are only logged. Code 200 is forwarded to the parent fragment with
        // this frame's function code. Any exception, such as a null parent, is printed and not
        // thrown.
        if (requestCode == BehaviorUtility.seedValue) {
            BehaviorUtility.getInstance().logEventWithIndex(activity, function_code, BehaviorUtility.seedValue);
        } else if (requestCode == 200) {
            Bundle bundle = new Bundle();
            bundle.putString("FUNCTION_CODE", functionCode != null ? functionCode : function_code);
            try {
                getParentFragment().onActivityResult(200, 0, new Intent().putExtras(bundle));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A composite frame takes its stock from the last function bundle and ignores saved state;
        // only a standalone frame restores from savedInstanceState.
        if (isComposite) {
            Bundle b = StockDetailHelper.getLastFunctionBundle();
            stock = b.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            isOddLotView = args.getBoolean("IsOddLotView", false);
        } else {
            if (savedInstanceState == null) {
                stock = args.getParcelable("stkItem");
                isOddLotView = args.getBoolean("IsOddLotView", false);
            } else {
                stock = savedInstanceState.getParcelable("stkItem");
                isOddLotView = savedInstanceState.getBoolean("IsOddLotView", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isComposite) {
            // Marks this as a custom view before the base class builds its own views, and only for
            // standalone frames.
            isCustomView = true;
            super.onCreateView(inflater, container, savedInstanceState);
        }

        // The same condition guards the removal in onDestroyView, so each registration has a
        // matching removal while showMode does not change.
        if (isComposite && CommonInfo.showMode == 2) {
            status = GlobalObjects.appPreferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
            GlobalObjects.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            GlobalObjects.observerRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }

        messageProperties = CommonUtility.loadMessageProperties(activity);
        rootView = inflater.inflate(LayoutRes.fragment_best_five_odd_lot_frame_view, container, false);

        if (CommonUtility.isShowLayoutResponseDebug(activity)) {
            CommonUtility.logLayoutTime("OddLotBestFiveFrame", rootView);
        }

        //odd info
        oddInfoLayout = rootView.findViewById(ViewIds.odd_info_layout);
        // Fixed 62dp header height, converted to pixels for the layout params.
        oddInfoLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 62);

        oddInfoColumn1 = rootView.findViewById(ViewIds.odd_info_column_1);
        oddInfoColumn1.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_left);
        oddInfoColumn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a stock or an odd-lot deal price. Composite mode 0 opens
                // an order with 17 and that price, other composite modes report code 200 to the
                // parent, and standalone frames ignore the click.
                if (stock == null) return;
                if (stock.oddIntraDeal == null) return;

                if (isComposite && CommonInfo.showMode == 0) {
                    TradeImpl.order.order(activity, stock, 17, stock.oddIntraDeal);
                } else if (isComposite && CommonInfo.showMode != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FUNCTION_CODE", (functionCode != null) ? functionCode : "OddLotBestFiveFrame");
                    try {
                        getParentFragment().onActivityResult(200, 0, new Intent().putExtras(bundle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        oddSingleLayout = rootView.findViewById(ViewIds.odd_single_layout);
        oddSingleLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_middle_top);

        oddVolumeLayout = rootView.findViewById(ViewIds.odd_volume_layout);
        oddVolumeLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_middle_bottom);

        mainDealLayout = rootView.findViewById(ViewIds.main_deal_layout);
        mainDealLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_right_top);

        oddSpreadLayout = rootView.findViewById(ViewIds.odd_spread_layout);
        oddSpreadLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_right_bottom);

        // The titles use COMPLEX_UNIT_PX because textSize is already in pixels; passing a dp value
        // here would scale it twice. For example, 10dp on a density-2 screen gives 20px.
        final int textSize = DisplayUtil.dpToPx(activity, 10);
        oddDealTitle = rootView.findViewById(ViewIds.odd_deal_title);
        oddDealTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        oddSingleTitle = rootView.findViewById(ViewIds.odd_single_title);
        oddSingleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        oddVolumeTitle = rootView.findViewById(ViewIds.odd_volume_title);
        oddVolumeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mainDealTitle = rootView.findViewById(ViewIds.main_deal_title);
        mainDealTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        spreadTitle = rootView.findViewById(ViewIds.spread_title);
        spreadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        oddDealView = rootView.findViewById(ViewIds.odd_deal);
        oddDealView.setStkItemKey("ODD_INTRA_DEAL");
        oddDealView.setGravity(Gravity.RIGHT);
        oddDealView.setTextSize(DisplayUtil.getTextSizePx(activity, 18));
        oddDealView.setSTKItem(stock);

        oddUpDnRangeView = rootView.findViewById(ViewIds.odd_undn_range);
        oddUpDnRangeView.setStkItemKey("ODD_INTRA_UPDN_PRICE_RANGE");
        oddUpDnRangeView.setGravity(Gravity.RIGHT);
        oddUpDnRangeView.setTextSize(DisplayUtil.getTextSizePx(activity, 10));
        oddUpDnRangeView.setSTKItem(stock);

        upDownImage = rootView.findViewById(ViewIds.imgUpDn);
        StockDetailHelper.setOddUpDownImage(stock, upDownImage);

        pushUnderline = rootView.findViewById(ViewIds.push_underline);

        oddTimeView = rootView.findViewById(ViewIds.odd_time);
        oddTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 10));

        final int textSize2 = DisplayUtil.dpToPx(activity, 15);
        oddSingleView = rootView.findViewById(ViewIds.odd_single);
        oddSingleView.setStkItemKey("ODD_INTRA_STARTDAY");
        oddSingleView.setGravity(Gravity.RIGHT);
        oddSingleView.setTextSize(textSize2);
        oddSingleView.setSTKItem(stock);

        oddVolumeView = rootView.findViewById(ViewIds.odd_volume);
        oddVolumeView.setStkItemKey("ODD_INTRA_VOLUME");
        oddVolumeView.setGravity(Gravity.RIGHT);
        oddVolumeView.setTextSize(textSize2);
        oddVolumeView.setSTKItem(stock);

        // No key is set here; updateOddLotTitles chooses DEAL or YCLOSE for this view.
        mainDealView = rootView.findViewById(ViewIds.main_deal);
        mainDealView.setGravity(Gravity.RIGHT);
        mainDealView.setTextSize(textSize2);
        mainDealView.setSTKItem(stock);

        spreadDealView = rootView.findViewById(ViewIds.spread_deal);
        spreadDealView.setStkItemKey("ODD_INTRA_SPREAD");
        spreadDealView.setGravity(Gravity.RIGHT);
        spreadDealView.setTextSize(textSize2);
        spreadDealView.setSTKItem(stock);

        // Runs once at creation so that a stock already in try matching shows the try keys, titles
        // and backgrounds from the first frame.
        updateOddLotTitles();

        //transaction detail
        transactionDetailView = rootView.findViewById(ViewIds.best_five_frame_view_transaction_detail);
        if (CommonInfo.showMode == 0) {
            transactionDetailView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 188);
        } else {
            transactionDetailView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 112);
        }

        //best five
        bestFiveView = rootView.findViewById(ViewIds.best_five_frame_view_best_five);

        // Only mode 2 with status 2 hides the detail list; every other combination shows it. The
        // handler keeps this in step with later window changes.
        if (CommonInfo.showMode == 1) {
            transactionDetailView.setVisibility(View.VISIBLE);
        } else if (CommonInfo.showMode == 2) {
            transactionDetailView.setVisibility((status == 2) ? View.GONE : View.VISIBLE);
        } else if (CommonInfo.showMode == 0) {
            transactionDetailView.setVisibility(View.VISIBLE);
        } else {
            transactionDetailView.setVisibility(View.VISIBLE);
        }

        progressDialogHelper.dismissProgressDialog();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView, so the observers stop calling back once this
        // view is destroyed.
        if (isComposite && CommonInfo.showMode == 2) {
            GlobalObjects.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
            GlobalObjects.observerRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Code 105 is sent with no Intent, in composite mode 0 or whenever the frame is an odd-lot
        // view.
        if ((CommonInfo.showMode == 0 && isComposite) || isOddLotView) {
            getParentFragment().onActivityResult(105, 0, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a standalone frame saves its stock and odd-lot flag, which matches onCreate, the
        // only place these are restored.
        super.onSaveInstanceState(outState);
        // Only a standalone frame saves its stock and odd-lot flag, matching onCreate, which reads
        // saved state only in that case.
        if (!isComposite) {
            outState.putParcelable("stkItem", stock);
            outState.putBoolean("IsOddLotView", isOddLotView);
        }
    }

    @Override
    public void pushStock(STKItem item, STKItem previousItem) {
        // Views are cleared only in mode 0 and only when both items exist and their codes differ,
        // so a push for the same code keeps the values on screen.
        if (CommonInfo.showMode == 0 && stock != null && item != null) {
            if (!item.code.equals(stock.code)) clearStockViews();
        }
        this.stock = item;
        if (transactionDetailFragment != null)
            ((IFragmentEvent) transactionDetailFragment).pushStock(item, previousItem);
        if (bestFiveFragment != null) ((IFragmentEvent) bestFiveFragment).pushStock(item, previousItem);
        // The header repaint is posted rather than run inline, so it happens on the Handler's
        // thread after the children have received the item.
        messageHandler.sendEmptyMessage(5);
    }

    @Override
    public void pushStockContent(String code) {
        // The parser updates the current stock in place for the pushed code, and the same code
        // then goes to each child. The header is not repainted here; it waits for the next
        // refresh.
        RDXParser.parsePushContent(stock, code);

        if (transactionDetailFragment != null) ((IFragmentEvent) transactionDetailFragment).pushStockContent(code);
        if (bestFiveFragment != null) ((IFragmentEvent) bestFiveFragment).pushStockContent(code);
    }

    @Override
    public void refreshData() {
        // A frame that is not visible skips both its children and its own layout refresh.
        if (!isVisible()) return;
        if (transactionDetailFragment != null) ((IFragmentEvent) transactionDetailFragment).refreshData();
        if (bestFiveFragment != null) ((IFragmentEvent) bestFiveFragment).refreshData();
        refreshLayout();
    }

    private void updateOddLotTitles() {
        if (stock != null) {
            // A market code of 0 returns before anything else, so the header keys, titles and
            // backgrounds all stay as they were.
            if (RDXTelegram.getMarketCode(stock.code) == 0) return;

            // The status string is parsed as a number and bit 4 (value 16) is tested. For example,
            // "18" gives 18 & 16 = 16, so the try keys are used, while "2" gives 0, so the
            // intraday keys are used.
            if (stock.oddIntraProductStatus != null &&
                    (Long.parseLong(stock.oddIntraProductStatus) & (1 << 4)) != 0) { // 零股試撮時間中
                if (oddDealView != null) {
                    oddDealView.setStkItemKey("ODD_TRY_DEAL");
                    oddDealView.setSTKItem(stock);
                    oddDealView.invalidate();
                    try {
                        // A push flag on the deal key is consumed and the underline is flashed;
                        // without a flag the underline is hidden. Any exception, such as a null
                        // flag map, also hides it.
                        if (stock.pushFlag.containsKey(oddDealView.getStkItemKey())) {
                            stock.pushFlag.remove(oddDealView.getStkItemKey());
                            StockDetailHelper.showViewBriefly(pushUnderline);
                        } else {
                            pushUnderline.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        pushUnderline.setVisibility(View.INVISIBLE);
                    }
                }

                if (oddUpDnRangeView != null) {
                    oddUpDnRangeView.setStkItemKey("ODD_TRY_UPDN_PRICE_AND_RANGE");
                    oddUpDnRangeView.setSTKItem(stock);
                    oddUpDnRangeView.invalidate();
                }

                if (upDownImage != null) StockDetailHelper.setOddUpDownImage(stock, upDownImage);

                if (oddSingleView != null) {
                    oddSingleView.setStkItemKey("ODD_TRY_STARTDAY");
                    oddSingleView.setSTKItem(stock);
                    oddSingleView.invalidate();
                }

                if (oddVolumeView != null) {
                    // The volume key is the same in both branches; only the deal, change,
                    // start-day and spread keys switch.
                    oddVolumeView.setStkItemKey("ODD_INTRA_VOLUME");
                    oddVolumeView.setSTKItem(stock);
                    oddVolumeView.invalidate();
                }

                if (spreadDealView != null) {
                    spreadDealView.setStkItemKey("ODD_TRY_SPREAD");
                    spreadDealView.setSTKItem(stock);
                    spreadDealView.invalidate();
                }

                // In the try branch the time shown is oddTryTime; the other branch shows
                // oddIntraTime.
                oddTimeView.setText(stock.oddTryTime);
            } else {
                if (oddDealView != null) {
                    oddDealView.setStkItemKey("ODD_INTRA_DEAL");
                    oddDealView.setSTKItem(stock);
                    oddDealView.invalidate();
                    try {
                        if (stock.pushFlag.containsKey(oddDealView.getStkItemKey())) {
                            stock.pushFlag.remove(oddDealView.getStkItemKey());
                            StockDetailHelper.showViewBriefly(pushUnderline);
                        } else {
                            pushUnderline.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        pushUnderline.setVisibility(View.INVISIBLE);
                    }
                }

                if (oddUpDnRangeView != null) {
                    oddUpDnRangeView.setStkItemKey("ODD_INTRA_UPDN_PRICE_RANGE");
                    oddUpDnRangeView.setSTKItem(stock);
                    oddUpDnRangeView.invalidate();
                }

                if (upDownImage != null) StockDetailHelper.setOddUpDownImage(stock, upDownImage);

                if (oddSingleView != null) {
                    oddSingleView.setStkItemKey("ODD_INTRA_STARTDAY");
                    oddSingleView.setSTKItem(stock);
                    oddSingleView.invalidate();
                }

                if (oddVolumeView != null) {
                    oddVolumeView.setStkItemKey("ODD_INTRA_VOLUME");
                    oddVolumeView.setSTKItem(stock);
                    oddVolumeView.invalidate();
                }

                if (spreadDealView != null) {
                    spreadDealView.setStkItemKey("ODD_INTRA_SPREAD");
                    spreadDealView.setSTKItem(stock);
                    spreadDealView.invalidate();
                }

                oddTimeView.setText(stock.oddIntraTime);
            }

            if (mainDealView != null) {
                SpannableString title;
                // When deal is the string "0", the view shows YCLOSE instead, and the span whitens
                // the title characters at indexes 2 and 3 (end 4 is exclusive). Any other deal
                // value binds DEAL with a plain title.
                if (stock.deal.equals("0")) {
                    mainDealView.setStkItemKey("YCLOSE");
                    title = new SpannableString("整股參考(b)");
                    title.setSpan(new ForegroundColorSpan(Color.WHITE), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mainDealView.setStkItemKey("DEAL");
                    title = new SpannableString("整股現價(b)");
                }
                mainDealTitle.setText(title);
                mainDealView.setSTKItem(stock);
                mainDealView.invalidate();
            }
        }

        // This block also runs when stock is null, and then sets the non-try backgrounds, title
        // and colour. The colours are opaque ARGB ints.
        if (stock != null &&
                stock.oddIntraProductStatus != null &&
                (Long.parseLong(stock.oddIntraProductStatus) & (1 << 4)) != 0) { // 零股試撮時間中
            oddInfoColumn1.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_left_match);
            oddSingleLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_middle_top_match);
            oddVolumeLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_middle_bottom_match);
            oddDealTitle.setText("零股試撮價(a)");
            oddDealTitle.setTextColor(0xFFFAC300);
        } else {
            oddInfoColumn1.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_left);
            oddSingleLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_middle_top);
            oddVolumeLayout.setBackgroundResource(DrawableIds.shp_odd_lot_bestfive_title_middle_bottom);
            oddDealTitle.setText("零股成交價(a)");
            oddDealTitle.setTextColor(0xFF999EA1);
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        // stock becomes a new STKItem filled by StockItemUtil.copy from item, while the children
        // receive item itself.
        stock = new STKItem();
        StockItemUtil.copy(stock, item);
        if (transactionDetailFragment != null) ((IFragmentEvent) transactionDetailFragment).setSTKItem(item);
        if (bestFiveFragment != null) ((IFragmentEvent) bestFiveFragment).setSTKItem(item);
        refreshLayout();
        // The layout is refreshed at once, and a second header refresh is posted so it runs after
        // any messages already queued.
        messageHandler.sendEmptyMessage(5);
    }

    /**
     * The code set here is used by both the click handler and onActivityResult when reporting code
     * 200 to the parent.
     */
    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }
}
