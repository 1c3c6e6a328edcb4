/*
 * Shows a swipeable pager of quote pages, one per STKItem from the last function bundle. Each page
 * is built by createQuoteItem when the adapter instantiates it and is tagged "ViewPage" plus its
 * position. Every later update finds the shown page by that tag. Page updates are serialized
 * through messageHandler: refreshData posts 6 for a full relayout and redraw that ends in an alert
 * request, whose answer arrives as message 0; pushStockContent merges push data and posts 4;
 * drawer open and close run on codes 9 and 7. Page changes update currentIndex and currentItem,
 * notify the parent fragment at once with 1003, and report again with 1002 once scrolling has
 * stayed idle for 200 ms (message 11).
 */
package com.drateto.function;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.object.BundleKeys.PreferenceKeys;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.MultipleOrientationSlidingDrawer;
import com.drateto.widget.UpDownImage;

import app.account.AccountState;
import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

/**
 * Keeps the item list, the shown index and item, and the shared alert and layout flags that the
 * pager listener, the handler cases and the server callback all read and write.
 */
public class QuotePageFragment extends BaseFragment2 {

    @Override
    public void changeStock() {

    }

    public interface QuoteListener {

    }

    /**
     * Handler code that slides the shown page's alert drawer closed; it is posted 3 s after the
     * drawer opens and 1.5 s after refreshAlertFrame, and removed when the drawer closes.
     */
    private final int ALERT_FRAME_UPDATE = 7;

    /**
     * Handler code that animates the shown page's alert drawer open; it is posted 100 ms after
     * alert text has been fitted into the drawer.
     */
    private final int ALERT_FRAME_FLASH = 9;

    /**
     * Price text size read in handler case 6, picked by showMode and by whether the item type is
     * "ZZ".
     */
    private int priceTextSize;

    /**
     * Value in dp that is converted with dpToPx and passed to fitText as the alert text size;
     * updateFontSizes, createQuoteItem and case 6 reassign it from showMode and the item type.
     */
    private int alertTextSize;

    /**
     * Pixel margin around the buy and sell blocks: 1 dp, clamped to at least 1 px.
     */
    private int itemMargin;

    /**
     * Left margin in px of the up/down arrow, 5 dp.
     */
    private int alertMargin;

    /**
     * Items shown by the pager; page position and list index are the same number, so
     * stkItems.get(position) is the item of that page.
     */
    private ArrayList<STKItem> stkItems;

    /**
     * Maps an item code to its index in stkItems; setSTKItem uses it to find which entry to
     * replace.
     */
    private Bundle stockBundle;

    /**
     * Index of the page treated as current; it drives the order click handlers and the 1002 and
     * 1003 reports to the parent.
     */
    private int currentIndex = 0;

    private ViewPager viewPager;

    /**
     * Per item code, true while that page's price, underline and up/down row are narrowed for a
     * visible drawer, so adjustLayoutWeights shrinks and restores each item only once per state.
     */
    private Bundle expandedFlags;

    private QuotePagerAdapter pagerAdapter;

    /**
     * Last state seen by onPageScrollStateChanged; onPageSelected reads it to decide whether it
     * must arm the delayed report itself.
     */
    private int scrollState;

    /**
     * Item whose data fills the shown page; handler cases, the telegram callback and
     * pushStockContent all read or mutate this object.
     */
    private STKItem currentItem;

    /**
     * Copied from currentItem.deal by refreshQuotePrices and compared with prevClose in
     * updateUpDownImage.
     */
    private String lastPrice = "";

    /**
     * Copied from currentItem.yClose by refreshQuotePrices; it is the reference price for the
     * up/down arrow.
     */
    private String prevClose = "";

    /**
     * Width percent of the price text before the first narrowing; 0 means nothing is saved yet, so
     * a restore only happens after a shrink has stored a value.
     */
    private float savedWeight = 0;

    /**
     * Dp size for the buy and sell price values.
     */
    private int largeTextSize = 14;

    /**
     * Dp size for the row titles and the start-day and volume values.
     */
    private int smallTextSize = 12;

    /**
     * When true, the next onPageSelected is swallowed once and then the flag is cleared.
     */
    private boolean skipNextSelect = false;

    /**
     * Alert flag shared by all pages; message 0, the alert listener and page building set it, and
     * updateAlertVisibility copies it onto whichever icon it is given.
     */
    private boolean alertVisible = false;

    /**
     * Set by onPageSelected; only when it is true does a settled scroll arm the 1002 report.
     */
    private boolean userScrolled;

    /**
     * Armed when a page change should be reported 200 ms later; any scroll that starts again, a
     * fired report, or onDestroyView clears it, so message 11 does nothing.
     */
    private boolean pendingPageChange;

    public static void clearListener(QuoteListener quoteListener) {
    }

    private void resetState() {

    }

    /**
     * Copies alertVisible onto the icon; INVISIBLE rather than GONE keeps the icon's space so the
     * page layout does not shift when the alert appears.
     */
    private void updateAlertVisibility(ImageView imgAlert) {
        if (!alertVisible) {
            imgAlert.setVisibility(View.INVISIBLE);
        } else {
            imgAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the view and hides it again 800 ms later through HideViewTask; case 4 uses it to flash
     * the price underline once per pushed deal.
     */
    private void flashView(final View v) {
        v.setVisibility(View.VISIBLE);
        v.postDelayed(new HideViewTask(v), 800);
    }

    /**
     * Every page update runs here, keyed by msg.what. Each case looks up the page tagged with the
     * pager's current position, so updates reach only the page on screen. Returning false for a
     * case lets the Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("deprecation")
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Result of requestQuote: a non-null obj is the item's entry in the parsed alert
                // bundle and means an alert exists, while null hides the icon. Both also update
                // the shared flag.
                case 0:
                    View alertPage = viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem());
                    if (alertPage != null) {
                        ImageView mAlert = alertPage.findViewById(ViewIds.imgAlert);
                        if (msg.obj != null) {
                            mAlert.setVisibility(View.VISIBLE);
                            alertVisible = true;
                        } else {
                            mAlert.setVisibility(View.INVISIBLE);
                            alertVisible = false;
                        }
                    }
                    break;
                // Opens the drawer of the shown page so its alert text slides into view.
                case ALERT_FRAME_FLASH:
                    MultipleOrientationSlidingDrawer drawer = (MultipleOrientationSlidingDrawer) viewPager
                            .findViewWithTag("ViewPage" + viewPager.getCurrentItem())
                            .findViewById(ViewIds.drawer);
                    drawer.animateOpen();
                    break;
                // Closes the shown drawer, reloads currentItem from the list at currentIndex, then
                // chains to case 6 for a full relayout and refresh.
                case 3:
                    MultipleOrientationSlidingDrawer drawer1 = (MultipleOrientationSlidingDrawer) viewPager
                            .findViewWithTag("ViewPage" + viewPager.getCurrentItem()).findViewById(ViewIds.drawer);
                    drawer1.close();
                    currentItem = stkItems.get(currentIndex);
                    messageHandler.sendEmptyMessage(6);
                    break;
                // Posted by pushStockContent after push data is merged into currentItem. A "DEAL"
                // key in pushFlag marks a price change; it is removed here so the underline
                // flashes once per push. Otherwise the underline is hidden.
                case 4:
                    if (viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem()) != null) {
                        final View mLastPriceLine = viewPager
                                .findViewWithTag("ViewPage" + viewPager.getCurrentItem())
                                .findViewById(ViewIds.quotePrice_under_line);
                        final ImageView newImgAlerm = (ImageView) viewPager
                                .findViewWithTag("ViewPage" + viewPager.getCurrentItem())
                                .findViewById(ViewIds.imgAlert);
                        try {
                            if (currentItem.pushFlag.containsKey("DEAL")) {
                                currentItem.pushFlag.remove("DEAL");
                                flashView(mLastPriceLine);
                            } else {
                                mLastPriceLine.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            mLastPriceLine.setVisibility(View.INVISIBLE);
                        }
                        // true keeps the push path from scheduling the drawer-open flash again on
                        // every tick.
                        refreshQuotePrices(true);
                        updateAlertVisibility(newImgAlerm);
                    }
                    break;
                // Full refresh: sets the percent heights of the price and up/down rows, picks font
                // sizes, redraws the page, then asks the server for the alert state.
                case 6:
                    View quotePage = viewPager
                            .findViewWithTag("ViewPage" + viewPager.getCurrentItem());
                    if (quotePage != null) {
                        DratetoTextView priceText = quotePage
                                .findViewById(ViewIds.quotePrice);
                        LinearLayout upDownLayout = quotePage.findViewById(ViewIds.upDnlayout);
                        // "ZZ" items get a 48% price row and a 50% up/down row; other items get
                        // 60% and 38%, which leaves more room for the price.
                        if (currentItem != null && currentItem.type != null && currentItem.type.equals("ZZ")) {

                            PercentRelativeLayout.LayoutParams pr = (PercentRelativeLayout.LayoutParams) priceText.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo pi = pr.getPercentLayoutInfo();
                            pi.heightPercent = 0.48f;
                            priceText.setLayoutParams(pr);
                            PercentRelativeLayout.LayoutParams pr2 = (PercentRelativeLayout.LayoutParams) upDownLayout.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo pi2 = pr2.getPercentLayoutInfo();
                            pi2.heightPercent = 0.5f;
                            upDownLayout.setLayoutParams(pr2);

                            // showMode 2 swaps in another pair of dimension resources for both
                            // sizes.
                            if (CommonInfo.showMode == 2) {
                                alertTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_4);
                                priceTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_3);
                            } else {
                                alertTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_2);
                                priceTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_4);
                            }

                        } else {
                            PercentRelativeLayout.LayoutParams pr = (PercentRelativeLayout.LayoutParams) priceText.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo pi = pr.getPercentLayoutInfo();
                            pi.heightPercent = 0.6f;
                            priceText.setLayoutParams(pr);
                            PercentRelativeLayout.LayoutParams pr2 = (PercentRelativeLayout.LayoutParams) upDownLayout.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo pi2 = pr2.getPercentLayoutInfo();
                            pi2.heightPercent = 0.38f;
                            upDownLayout.setLayoutParams(pr2);

                            if (CommonInfo.showMode == 2) {
                                alertTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_2);
                                priceTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_5);
                            } else {
                                alertTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size);
                                priceTextSize = StockDetailHelper.getActivityInteger(
                                        context, DimenIds.quote_price_frame_font_size_3);
                            }
                        }
                    }
                    // Runs even when no tagged page is found; the refresh methods check for the
                    // page themselves and return early.
                    refreshCurrentPage();
                    // Only items without an error request the alert state; an error item's icon is
                    // hidden here instead.
                    if (currentItem != null && currentItem.error == null) {
                        requestQuote();
                    } else if (quotePage != null) {
                        ImageView imgAlert = quotePage
                                .findViewById(ViewIds.imgAlert);
                        imgAlert.setVisibility(View.INVISIBLE);
                    }

                    break;
                // Closes the shown drawer with animation; this is the auto-close scheduled after
                // the drawer opens.
                case ALERT_FRAME_UPDATE:
                    MultipleOrientationSlidingDrawer drawer2 = (MultipleOrientationSlidingDrawer) viewPager
                            .findViewWithTag("ViewPage" + viewPager.getCurrentItem())
                            .findViewById(ViewIds.drawer);
                    drawer2.animateClose();
                    break;
                // Builds a page for the current position through createQuoteItem; the view is not
                // added to the pager, but building it resets alertVisible and registers a new
                // alert listener.
                case 8:
                    createQuoteItem(viewPager.getCurrentItem());
                    break;
                // Posted at the end of refreshCurrentPage; it rebinds the shown page's change and
                // range texts to currentItem after the rest of the page has been redrawn.
                case 10:

                    View newView = viewPager
                            .findViewWithTag("ViewPage" + viewPager.getCurrentItem());
                    if (newView != null) {
                        DratetoTextView upDownPrice = newView.findViewById(ViewIds.upDnPrice);
                        DratetoTextView upDownRank = newView.findViewById(ViewIds.range);

                        UpDownImage newPriceFlag = newView.findViewById(ViewIds.imgUpDn);

                        upDownPrice.setStkItemKey("UPDN_PRICE_LAND");
                        upDownPrice.setSTKItem(currentItem);

                        upDownRank.setStkItemKey("RANGE");
                        upDownRank.setSTKItem(currentItem);

                    }
                    break;
                // Fires 200 ms after scrolling settles. Only if the change is still pending does
                // it clear both flags and report currentIndex to the parent with request code
                // 1002. It returns true to mark the message handled.
                case 11:
                    if (pendingPageChange) {
                        userScrolled = false;
                        pendingPageChange = false;
                        getParentFragment().onActivityResult(1002, currentIndex, null);
                        return true;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Sets alertTextSize for the non-"ZZ" layout before any page exists: font_size_2 in showMode
     * 2, otherwise font_size.
     */
    private void updateFontSizes() {
        if (CommonInfo.showMode == 2) {
            alertTextSize = StockDetailHelper.getActivityInteger(
                    context, DimenIds.quote_price_frame_font_size_2);
            StockDetailHelper.getActivityInteger(
                    context, DimenIds.quote_price_frame_font_size_5);
        } else {
            alertTextSize = StockDetailHelper.getActivityInteger(
                    context, DimenIds.quote_price_frame_font_size);
            StockDetailHelper.getActivityInteger(
                    context, DimenIds.quote_price_frame_font_size_3);
        }
    }

    /**
     * Builds the page view for stkItems[i]. It inflates the layout for the showMode, sizes the
     * icons and the drawer handle, and binds every text view to an item key. It also wires the
     * order and drawer clicks and sets the row heights. The caller tags the view and adds it to
     * the pager.
     */
    private View createQuoteItem(int i) {

        View quoteItem = null;

        final STKItem nowItem = (STKItem) stkItems.get(i);

        quoteItem = (CommonInfo.showMode == 2) ? LayoutInflater.from(context).inflate(
                LayoutRes.quote_item_v2, null) : LayoutInflater.from(context).inflate(
                LayoutRes.quote_item, null);
        // The 1 dp margin can come out below one pixel on a low-density screen, so the next line
        // clamps it to at least 1 px.
        itemMargin = DisplayUtil.dpToPx(context, 1);
        itemMargin = itemMargin < 1 ? 1 : itemMargin;
        int lineHeight = DisplayUtil.dpToPx(context, 2);
        alertMargin = DisplayUtil.dpToPx(context, 5);

        final PercentRelativeLayout quoteLayout = quoteItem.findViewById(ViewIds.quoteLayout);
        final DratetoTextView priceText = quoteItem.findViewById(ViewIds.quotePrice);
        final LinearLayout upDownLayout = quoteItem.findViewById(ViewIds.upDnlayout);

        final DratetoTextView upDownPriceText = quoteItem.findViewById(ViewIds.upDnPrice);
        upDownPriceText.setGravity(Gravity.CENTER);

        final DratetoTextView ud = quoteItem.findViewById(ViewIds.range);
        ud.setGravity(Gravity.CENTER);

        final DratetoTextView m1 = quoteItem.findViewById(ViewIds.buyTitle);
        DratetoTextView m1d = quoteItem.findViewById(ViewIds.buyPrice);

        final DratetoTextView m2 = quoteItem.findViewById(ViewIds.startDayTitle);
        DratetoTextView m2d = quoteItem.findViewById(ViewIds.startDay);

        final DratetoTextView m3 = quoteItem.findViewById(ViewIds.totalTitle);
        DratetoTextView m3d = quoteItem.findViewById(ViewIds.totalVol);

        final DratetoTextView m4 = quoteItem.findViewById(ViewIds.sellTitle);
        DratetoTextView m4d = quoteItem.findViewById(ViewIds.sellPrice);

        final ImageView alert = quoteItem.findViewById(ViewIds.imgAlert);
        final View line = quoteItem.findViewById(ViewIds.quotePrice_under_line);
        // Underline height is a fixed 3 px, independent of screen density.
        line.getLayoutParams().height = 3;

        // showMode 2 uses a 10 dp alert icon; other modes use 17 dp.
        if (CommonInfo.showMode == 2) {

            alert.getLayoutParams().width = DisplayUtil.dpToPx(context, 10);
            alert.getLayoutParams().height = DisplayUtil.dpToPx(context, 10);

        } else {

            alert.getLayoutParams().width = DisplayUtil.dpToPx(context, 17);
            alert.getLayoutParams().height = DisplayUtil.dpToPx(context, 17);

        }
        alert.setBackgroundResource(DrawableIds.ic_notice_alarm_normal);

        LinearLayout Buy_Content = quoteItem.findViewById(ViewIds.buy_content);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) Buy_Content.getLayoutParams();
        marginLayoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        Buy_Content.setLayoutParams(marginLayoutParams);
        LinearLayout Sell_Content = quoteItem.findViewById(ViewIds.sell_content);
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) Sell_Content.getLayoutParams();
        marginLayoutParams2.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        Sell_Content.setLayoutParams(marginLayoutParams2);
        final LinearLayout buyLayout = quoteItem.findViewById(ViewIds.buy);
        LinearLayout sellLayout = quoteItem.findViewById(ViewIds.sell);

        // A freshly built page shows the alert icon according to the current shared flag.
        updateAlertVisibility(alert);

        final UpDownImage updnImg = quoteItem.findViewById(ViewIds.imgUpDn);

        updnImg.setVisibility(View.INVISIBLE);

        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) updnImg.getLayoutParams();
        marginLayoutParams3.setMargins(alertMargin, 0, 0, 0);
        if (CommonInfo.showMode == 2) {
            updnImg.getLayoutParams().height = DisplayUtil.dpToPx(context, 10);
            updnImg.getLayoutParams().width = DisplayUtil.dpToPx(context, 10);
        }

        final ImageView imgAddCustom = quoteItem.findViewById(ViewIds.imgAddCustom);

        imgAddCustom.setImageResource(DrawableIds.btn_add2);
        imgAddCustom.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgAddCustom.setContentDescription("AddCustomBtn");

        // The drawer starts invisible and opens toward the left; refreshAlertFrame or an alert
        // text in refreshQuotePrices makes it visible.
        final MultipleOrientationSlidingDrawer drawer = quoteItem.findViewById(ViewIds.drawer);
        drawer.setVisibility(View.INVISIBLE);
        drawer.setContentSize(2);
        drawer.setDirection(MultipleOrientationSlidingDrawer.Direction.LEFT);
        final View handler = quoteItem.findViewById(ViewIds.handle);
        // The handle is 15 dp wide in showMode 2 and 25 dp otherwise; the same widths are
        // subtracted from half the screen width when fitting the alert text.
        if (CommonInfo.showMode == 2) {
            handler.getLayoutParams().width = DisplayUtil.dpToPx(context, 15);
        } else {
            handler.getLayoutParams().width = DisplayUtil.dpToPx(context, 25);
        }
        handler.setBackgroundResource(DrawableIds.ic_quote_price_alert_open);
        // Tapping the handle toggles the drawer, and the open and close listeners below swap its
        // icon.
        handler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!drawer.isOpened()) {
                    drawer.animateOpen();
                } else {
                    drawer.animateClose();
                }
            }
        });
        RelativeLayout contentLayout = quoteItem.findViewById(ViewIds.contentLayout);
        contentLayout.setBackgroundResource(DrawableIds.bg_board_n);
        // Setting a listener makes the layout clickable, so taps on the content area are consumed
        // and do nothing.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        final TextView content = quoteItem.findViewById(ViewIds.content);
        // "0" and "-" mean the item has no alert class. A string that fails to parse leaves
        // classes at 0, so no bit matches and no alert key is picked.
        if (nowItem.classes != null && !nowItem.classes.equals("0") && !nowItem.classes.equals("-")) {
            long classes = 0;
            try {
                classes = Long.parseLong(nowItem.classes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lowest set bit of the class flags picks the alert text
            String rightString = "";
            if ((classes & 1) > 0)
                rightString = "STOCK_ALERT_1";
            else if (((classes >> 1) & 1) > 0)
                rightString = "STOCK_ALERT_2";
            else if (((classes >> 2) & 1) > 0)
                rightString = "STOCK_ALERT_3";
            else if (((classes >> 3) & 1) > 0)
                rightString = "STOCK_ALERT_4";
            else if (((classes >> 4) & 1) > 0)
                rightString = "STOCK_ALERT_5";
            else if (((classes >> 5) & 1) > 0)
                rightString = "STOCK_ALERT_6";
            else if (((classes >> 6) & 1) > 0)
                rightString = "STOCK_ALERT_7";
            // The alert text is fitted to half the screen width minus the handle width. For
            // example, on a 1080 px screen at density 3 outside showMode 2, the limit is 540 − 75
            // = 465 px.
            if (CommonInfo.showMode == 2) {
                DisplayUtil.fitText(content, loadMessageProperties(context).getProperty(rightString, ""), (int) (DisplayUtil.getScreenWidth(context) / 2 - DisplayUtil.dpToPx(context, 15)), DisplayUtil.dpToPx(context, alertTextSize));
            } else {
                DisplayUtil.fitText(content, loadMessageProperties(context).getProperty(rightString, ""), (int) (DisplayUtil.getScreenWidth(context) / 2 - DisplayUtil.dpToPx(context, 25)), DisplayUtil.dpToPx(context, alertTextSize));
            }
        }
        content.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.CONTENT_BACKGROUND));

        // Opening swaps the handle icon and schedules the auto-close 3 s later. Closing swaps it
        // back and removes every pending auto-close, so a reopened drawer gets a fresh 3 s.
        drawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {

                handler.setBackgroundResource(DrawableIds.ic_quote_price_alert_close);
                messageHandler.sendEmptyMessageDelayed(ALERT_FRAME_UPDATE, 3000);

            }
        });
        drawer.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {

                handler.setBackgroundResource(DrawableIds.ic_quote_price_alert_open);
                messageHandler.removeMessages(ALERT_FRAME_UPDATE, null);

            }
        });
        resetState();
        if (quoteItem != null) {
            // Binding the view to the "DEAL_LAND" key lets DratetoTextView draw the item's value
            // from the item itself.
            priceText.setStkItemKey("DEAL_LAND");
            priceText.setSTKItem(nowItem);
            priceText.setTextMargin(DisplayUtil.dpToPx(context, 1));
            priceText.setTextSize(DisplayUtil.dpToPx(context, 42));
            priceText.setGravity(Gravity.CENTER);
            priceText.invalidate();

            // The click reads stkItems at currentIndex rather than nowItem, so it acts on the page
            // currently shown. It orders with type 1 at the last deal price and does nothing when
            // deal is null.
            priceText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    STKItem item = stkItems.get(currentIndex);
                    if (item != null) {
                        if (item.deal != null) {
                            // Market "05", type "ZZ" and the markets refused by
                            // isUnsupportedMarketType show an unavailable toast instead of
                            // ordering. An empty marketType skips this whole check.
                            if (!TextUtils.isEmpty(item.marketType) && ("05".equals(item.marketType) || item.type.equals("ZZ") || isUnsupportedMarketType(item.marketType))) {
                                ToastUtil.showMessage(context, languageProperties
                                        .getProperty("O_STOCK_UNAVAILBLE"));
                            } else {
                                TradeImpl.order.order(context, item, 1, item.deal);
                            }
                        }
                    }
                }
            });

            // deal change
            upDownPriceText.setGravity(Gravity.RIGHT);
            upDownPriceText.setTextSize(DisplayUtil.dpToPx(context, 17));
            upDownPriceText.setStkItemKey("UPDN_PRICE_LAND");
            upDownPriceText.setSTKItem(nowItem);

            ud.setGravity(Gravity.LEFT);
            ud.setIsShowLeftRightRect(true);
            ud.setTextSize(DisplayUtil.dpToPx(context, 17));
            ud.setStkItemKey("RANGE");
            ud.setSTKItem(nowItem);

            m1.setGravity(Gravity.CENTER);
            m1.setText(loadMessageProperties(context).getProperty(
                    "DETAIL_QUOTE_BUY_IN"));
            m1.setTextColor(Color.WHITE);
            m1.setTextMargin(0);
            m1.setTextSize(DisplayUtil.dpToPx(context, smallTextSize));
            m1.invalidate();

            m1d.setGravity(Gravity.CENTER);
            m1d.setStkItemKey("BUY");
            m1d.setSTKItem(nowItem);
            m1d.setTextMargin(0);
            m1d.setTextSize(DisplayUtil.dpToPx(context, largeTextSize));
            m1d.invalidate();

            m2.setGravity(Gravity.LEFT);
            m2.setText(loadMessageProperties(context).getProperty(
                    "QUOTE_PRICE_FRAME_SINGLE_TITLE"));
            m2.setTextColor(Color.WHITE);
            m2.setTextMargin(0);
            m2.setTextSize(DisplayUtil.dpToPx(context, smallTextSize));
            m2.invalidate();

            if (CommonInfo.showMode == 2) {
                m2d.setGravity(Gravity.RIGHT);
            } else {
                m2d.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            // Index items show "ALL_VOLUME_SINGLE" in the second row instead of "STARTDAY"; the
            // third row below likewise switches from "VOLUME" to "CAPITAL".
            if (MarketType.isTWIndexItem(nowItem)) {
                m2d.setStkItemKey("ALL_VOLUME_SINGLE");
                m2d.setSTKItem(nowItem);
            } else {
                m2d.setStkItemKey("STARTDAY");
                m2d.setSTKItem(nowItem);
            }
            m2d.setTextMargin(0);
            m2d.setTextSize(DisplayUtil.dpToPx(context, smallTextSize));
            m2d.invalidate();

            m3.setGravity(Gravity.LEFT);
            m3.setText(loadMessageProperties(context).getProperty(
                    "QUOTE_PRICE_FRAME_TOTAL_TITLE"));
            m3.setTextColor(Color.WHITE);
            m3.setTextMargin(0);
            m3.setTextSize(DisplayUtil.dpToPx(context, smallTextSize));
            m3.invalidate();

            if (CommonInfo.showMode == 2) {
                m3d.setGravity(Gravity.RIGHT);
            } else {
                m3d.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            if (MarketType.isTWIndexItem(nowItem)) {
                m3d.setStkItemKey("CAPITAL");
                m3d.setSTKItem(nowItem);
            } else {
                m3d.setStkItemKey("VOLUME");
                m3d.setSTKItem(nowItem);
            }
            m3d.setTextMargin(0);
            m3d.setTextSize(DisplayUtil.dpToPx(context, smallTextSize));
            m3d.invalidate();

            m4.setGravity(Gravity.CENTER);
            m4.setText(loadMessageProperties(context).getProperty(
                    "DETAIL_QUOTE_SELL_OUT"));
            m4.setTextColor(Color.WHITE);
            m4.setTextMargin(0);
            m4.setTextSize(DisplayUtil.dpToPx(context, smallTextSize));
            m4.invalidate();

            m4d.setGravity(Gravity.CENTER);
            m4d.setStkItemKey("SELL");
            m4d.setSTKItem(nowItem);
            m4d.setTextMargin(0);
            m4d.setTextSize(DisplayUtil.dpToPx(context, largeTextSize));
            m4d.invalidate();

            // GONE in showMode 2 frees the button's space. Otherwise it stays INVISIBLE, keeping
            // its space until refreshQuotePrices shows it for an item without error.
            if (CommonInfo.showMode == 2) {
                imgAddCustom.setVisibility(View.GONE);
            } else {
                imgAddCustom.setVisibility(View.INVISIBLE);
            }
            // Each page build clears the shared alert flag, so a new page shows no alert icon
            // until message 0 or the listener sets it again.
            alertVisible = false;
            updateAlertVisibility(alert);
            updnImg.setVisibility(View.INVISIBLE);

            //buy click
            buyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    STKItem item = stkItems.get(currentIndex);
                    if (item != null) {
                        if (item.buy != null) {
                            if (!TextUtils.isEmpty(item.marketType) && ("05".equals(item.marketType)
                                    || item.type.equals("ZZ")
                                    || isUnsupportedMarketType(item.marketType))) {
                                ToastUtil.showMessage(context, languageProperties
                                        .getProperty("O_STOCK_UNAVAILBLE"));
                            } else if (CommonInfo.isTrade) {
                                TradeImpl.order.order(context, item, 2, item.buy);
                                BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_TITLE_TO_ORDER",
                                        "product_type",
                                        TradeImpl.order.getOrderTypeString(item));
                            } else {
                                Bundle orderBundle = new Bundle();
                                functionArgs.putParcelable("STKITEM", item);
                                functionArgs.putBoolean("HASORDERTYPE", true);
                                functionArgs.putInt("ORDERTYPE", 2);
                                orderBundle.putBundle("Config", functionArgs);
                                TradeImpl.change.showOrderDialog(context, function, orderBundle);
                            }
                        }
                    }
                }
            });

            // Mirror of the buy click with order type 3 and the sell price.
            sellLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    STKItem item = stkItems.get(currentIndex);
                    if (item != null) {
                        if (item.sell != null) {
                            if (!TextUtils.isEmpty(item.marketType) && ("05".equals(item.marketType)
                                    || item.type.equals("ZZ")
                                    || isUnsupportedMarketType(item.marketType))) {
                                ToastUtil.showMessage(context, languageProperties
                                        .getProperty("O_STOCK_UNAVAILBLE"));
                            } else if (CommonInfo.isTrade) {
                                TradeImpl.order.order(context, item, 3, item.sell);
                                BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_TITLE_TO_ORDER",
                                        "product_type",
                                        TradeImpl.order.getOrderTypeString(item));
                            } else {
                                Bundle orderBundle = new Bundle();
                                functionArgs.putParcelable("STKITEM", item);
                                functionArgs.putBoolean("HASORDERTYPE", true);
                                functionArgs.putInt("ORDERTYPE", 3);
                                orderBundle.putBundle("Config", functionArgs);
                                TradeImpl.change.showOrderDialog(context, function, orderBundle);
                            }
                        }
                    }
                }
            });

        }

        // Every page built registers a listener. Notifications update the shared alertVisible
        // flag and the alert icon of the page currently shown. onDetach passes null.
        AlertNotificationFragment.setAlertListener(new AlertNotificationFragment.AlertStateListener() {

            @Override
            public void onStateChanged(boolean open) {
                if (!open) {
                    alertVisible = false;
                } else {
                    alertVisible = true;
                }
                View shownPage = viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem());
                if (shownPage != null) {
                    updateAlertVisibility((ImageView) shownPage.findViewById(ViewIds.imgAlert));
                }
            }
        });

        // Final row heights for the new page: 50%/50% for "ZZ" items and 62%/38% for others; case
        // 6 later applies 48/50 and 60/38 on refresh.
        if (nowItem != null && nowItem.type != null && nowItem.type.equals("ZZ")) {

            PercentRelativeLayout.LayoutParams pr = (PercentRelativeLayout.LayoutParams) priceText.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo pi = pr.getPercentLayoutInfo();
            pi.heightPercent = 0.5f;
            priceText.setLayoutParams(pr);
            PercentRelativeLayout.LayoutParams pr2 = (PercentRelativeLayout.LayoutParams) upDownLayout.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo pi2 = pr2.getPercentLayoutInfo();
            pi2.heightPercent = 0.5f;
            upDownLayout.setLayoutParams(pr2);

            // Only alertTextSize is kept from these lookups, so later fitText calls use the size
            // for this item's type and mode.
            if (CommonInfo.showMode == 2) {
                alertTextSize = StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_4);
                StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_3);
            } else {
                alertTextSize = StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_2);
                StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_4);
            }

        } else {

            PercentRelativeLayout.LayoutParams pr = (PercentRelativeLayout.LayoutParams) priceText.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo pi = pr.getPercentLayoutInfo();
            pi.heightPercent = 0.62f;
            priceText.setLayoutParams(pr);
            PercentRelativeLayout.LayoutParams pr2 = (PercentRelativeLayout.LayoutParams) upDownLayout.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo pi2 = pr2.getPercentLayoutInfo();
            pi2.heightPercent = 0.38f;
            upDownLayout.setLayoutParams(pr2);

            if (CommonInfo.showMode == 2) {
                alertTextSize = StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_2);
                StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_5);
            } else {
                alertTextSize = StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size);
                StockDetailHelper.getActivityInteger(
                        context, DimenIds.quote_price_frame_font_size_3);
            }
        }

        return quoteItem;
    }

    @Override
    protected void onTelegramData(Endpoint data) {
        super.onTelegramData(data);
    }

    /**
     * Loads the item list, the code-to-index table and the start position from the last function
     * bundle. stkItems.get needs that position to lie inside the list; an out-of-range value
     * throws here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = StockDetailHelper.getLastFunctionBundle();
        //更新 global stkItems 為新的item list
        stkItems = bundle.getParcelableArrayList(PreferenceKeys.COMPOSITE_ITEM_LIST);
        //更新 global bundle 為新的bundle
        stockBundle = bundle.getBundle(PreferenceKeys.COMPOSITE_ITEM_TABLE);
        context.getString(StringResourceIds.TriangleUp);
        context.getString(StringResourceIds.Circle);
        context.getString(StringResourceIds.TriangleDown);
        languageProperties = CommonUtility.loadMessageProperties(context);

        appConfig = CommonUtility.getConfigProperties(context);

        int size = stkItems.size();
        currentIndex = bundle.getInt(PreferenceKeys.COMPOSITE_ITEM_POSITION);

        currentItem = stkItems.get(currentIndex);

        // Preferences are loaded under a group id built from the product id and the unique id.
        String gid = "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID;
        PreferenceUtil.loadPreference(context, gid);

        updateFontSizes();

        // Starts with no item narrowed, so the first visible drawer of each item triggers a
        // shrink.
        expandedFlags = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The pager is the whole view of this fragment. setSaveEnabled(false) stops it from
        // restoring its own saved page, so currentIndex and setSTKItem decide the position.
        viewPager = (ViewPager) inflater.inflate(LayoutRes.quote_item_page,
                container, false);
        pagerAdapter = new QuotePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSaveEnabled(false);
        if (currentIndex != 0) {
            //設置currentItem時,忽略一次page change
            skipNextSelect = true;
        }
        viewPager.addOnPageChangeListener(pageListener);
        return viewPager;
    }


    /**
     * Disarms the pending report and removes every queued handler message, so no delayed case runs
     * against the destroyed pager. It also clears the narrowing flags, so rebuilt pages are
     * narrowed again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pendingPageChange = false;
        clearListener(null);
        viewPager.clearOnPageChangeListeners();
        messageHandler.removeCallbacksAndMessages(null);

        expandedFlags.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the alert listener that page building registered, so notifications no longer reach
        // this fragment.
        AlertNotificationFragment.setAlertListener(null);
    }

    /**
     * While the drawer is visible, it shifts the price, underline and up/down row right by the
     * handle width as a fraction of screen width without narrowing them. When the drawer is hidden
     * and a width was saved, it restores through adjustLayoutWeights.
     */
    public void refreshDrawerLayout() {
        View view = viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem());
        if (view == null) {
            return;
        }
        final DratetoTextView priceText = view
                .findViewById(ViewIds.quotePrice);
        View priceUnderline = view.findViewById(ViewIds.quotePrice_under_line);
        ViewGroup drawer = (MultipleOrientationSlidingDrawer) view.findViewById(ViewIds.drawer);
        View handleView = view.findViewById(ViewIds.handle);
        ViewGroup ud = (LinearLayout) view.findViewById(ViewIds.upDnlayout);
        ViewGroup quoteLayout = (PercentRelativeLayout) view.findViewById(ViewIds.quoteLayout);
        PercentRelativeLayout.LayoutParams plp = (PercentRelativeLayout.LayoutParams) priceText.getLayoutParams();
        PercentRelativeLayout.LayoutParams plp2 = (PercentRelativeLayout.LayoutParams) priceUnderline.getLayoutParams();
        PercentRelativeLayout.LayoutParams udp = (PercentRelativeLayout.LayoutParams) ud.getLayoutParams();

        PercentLayoutHelper.PercentLayoutInfo pi = plp.getPercentLayoutInfo();
        PercentLayoutHelper.PercentLayoutInfo pi2 = plp2.getPercentLayoutInfo();
        PercentLayoutHelper.PercentLayoutInfo pi3 = udp.getPercentLayoutInfo();

        RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (drawer.getVisibility() == View.VISIBLE) {
            int handlerWidth = handleView.getLayoutParams().width;
            // Setting params on quoteLayout requests a layout pass, which applies the percent
            // fields changed below.
            params.setMargins(0, 0, 0, 0);
            quoteLayout.setLayoutParams(params);

            if (savedWeight == 0) {
                savedWeight = pi.widthPercent;
            }

            // Example: a 75 px handle on a 1080 px screen gives f ≈ 0.069 of the width as left
            // margin.
            float f = ((float) handlerWidth) / DisplayUtil.getScreenWidth(context);
            pi.leftMarginPercent = f;

            pi2.leftMarginPercent = f;

            pi3.leftMarginPercent = f;

        } else if (drawer.getVisibility() != View.VISIBLE && savedWeight != 0) {
            adjustLayoutWeights();
        }
    }

    /**
     * Narrows or restores the three rows of the shown page for the drawer, tracked per item code
     * in expandedFlags so each state change is applied only once.
     */
    private void adjustLayoutWeights() {

        View view = viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem());
        if (view == null) {
            return;
        }
        final DratetoTextView priceText = view
                .findViewById(ViewIds.quotePrice);
        View priceUnderline = view.findViewById(ViewIds.quotePrice_under_line);
        ViewGroup drawer = (MultipleOrientationSlidingDrawer) view.findViewById(ViewIds.drawer);
        View handleView = view.findViewById(ViewIds.handle);
        ViewGroup ud = (LinearLayout) view.findViewById(ViewIds.upDnlayout);
        ViewGroup quoteLayout = (PercentRelativeLayout) view.findViewById(ViewIds.quoteLayout);
        PercentRelativeLayout.LayoutParams plp = (PercentRelativeLayout.LayoutParams) priceText.getLayoutParams();
        PercentRelativeLayout.LayoutParams plp2 = (PercentRelativeLayout.LayoutParams) priceUnderline.getLayoutParams();
        PercentRelativeLayout.LayoutParams udp = (PercentRelativeLayout.LayoutParams) ud.getLayoutParams();

        PercentLayoutHelper.PercentLayoutInfo pi = plp.getPercentLayoutInfo();
        PercentLayoutHelper.PercentLayoutInfo pi2 = plp2.getPercentLayoutInfo();
        PercentLayoutHelper.PercentLayoutInfo pi3 = udp.getPercentLayoutInfo();

        RelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Bundle.getBoolean returns false for an unknown code, so the first visible drawer of an
        // item always narrows. Example: width 1.0 with f = 0.069 becomes 0.931 with a 0.069 left
        // margin, keeping the total at 1.0.
        if (drawer.getVisibility() == View.VISIBLE && !expandedFlags.getBoolean(currentItem.code)) {

            int handlerWidth = handleView.getLayoutParams().width;

            params.setMargins(0, 0, 0, 0);
            quoteLayout.setLayoutParams(params);

            // Only the price row's original width is saved, and the restore below gives that same
            // value to all three rows.
            if (savedWeight == 0) {
                savedWeight = pi.widthPercent;
            }

            float f = ((float) handlerWidth) / DisplayUtil.getScreenWidth(context);
            pi.widthPercent -= f;
            pi.leftMarginPercent = f;

            pi2.widthPercent -= f;
            pi2.leftMarginPercent = f;

            pi3.widthPercent -= f;
            pi3.leftMarginPercent = f;
            expandedFlags.putBoolean(currentItem.code, true);

        } else if (drawer.getVisibility() != View.VISIBLE && savedWeight != 0 && expandedFlags.getBoolean(currentItem.code)) {

            params.setMargins(0, 0, 0, 0);
            quoteLayout.setLayoutParams(params);

            pi3.widthPercent = savedWeight;
            pi2.widthPercent = savedWeight;
            pi.widthPercent = savedWeight;

            pi3.leftMarginPercent = 0;
            pi2.leftMarginPercent = 0;
            pi.leftMarginPercent = 0;


            expandedFlags.putBoolean(currentItem.code, false);
        }
    }

    /**
     * Used for items that carry an error. It shows the drawer, fits the alert text picked from the
     * class bits, flashes the drawer open 100 ms later when a text was found, and always schedules
     * the auto-close 1.5 s later.
     */
    private void refreshAlertFrame(View view) {
        if (view == null) {
            return;
        }

        ImageView imgAddCustom = view.findViewById(ViewIds.imgAddCustom);
        UpDownImage newPriceFlag = view.findViewById(ViewIds.imgUpDn);
        DratetoTextView priceText = view
                .findViewById(ViewIds.quotePrice);
        ImageView imgAlert = view.findViewById(ViewIds.imgAlert);
        MultipleOrientationSlidingDrawer drawer = view
                .findViewById(ViewIds.drawer);
        TextView content = view.findViewById(ViewIds.content);
        updateAlertVisibility(imgAlert);
        if (CommonInfo.showMode == 2) {
            imgAddCustom.setVisibility(View.GONE);
        } else {
            imgAddCustom.setVisibility(View.INVISIBLE);
        }
        newPriceFlag.setVisibility(View.INVISIBLE);
        drawer.setVisibility(View.VISIBLE);
        String rightString = null;
        if (currentItem.classes != null && !currentItem.classes.equals("0")
                && !currentItem.classes.equals("-")) {
            long classes = Long.parseLong(currentItem.classes);
            // Same lowest-bit rule as page building. For example, classes "12" is binary 1100:
            // bits 0 and 1 are clear and bit 2 is set, so the key is STOCK_ALERT_3.
            if ((classes & 1) > 0)
                rightString = "STOCK_ALERT_1";
            else if (((classes >> 1) & 1) > 0)
                rightString = "STOCK_ALERT_2";
            else if (((classes >> 2) & 1) > 0)
                rightString = "STOCK_ALERT_3";
            else if (((classes >> 3) & 1) > 0)
                rightString = "STOCK_ALERT_4";
            else if (((classes >> 4) & 1) > 0)
                rightString = "STOCK_ALERT_5";
            else if (((classes >> 5) & 1) > 0)
                rightString = "STOCK_ALERT_6";
            else if (((classes >> 6) & 1) > 0)
                rightString = "STOCK_ALERT_7";
            // No bit from 0 to 6 set (for example classes "128") means no alert text, and the
            // price frame flag is turned off.
            if (rightString == null)
                priceText.setIsStockDetailTopQuoteFrame(false);
            else {
                if (CommonInfo.showMode == 2) {
                    DisplayUtil.fitText(content, loadMessageProperties(context).getProperty(rightString, ""), (int) (DisplayUtil.getScreenWidth(context) / 2 - DisplayUtil.dpToPx(context, 15)), DisplayUtil.dpToPx(context, alertTextSize));
                } else {
                    DisplayUtil.fitText(content, loadMessageProperties(context).getProperty(rightString, ""), (int) (DisplayUtil.getScreenWidth(context) / 2 - DisplayUtil.dpToPx(context, 25)), DisplayUtil.dpToPx(context, alertTextSize));
                }
                priceText.setIsStockDetailTopQuoteFrame(true);
                drawer.setVisibility(View.VISIBLE);
                messageHandler.sendEmptyMessageDelayed(ALERT_FRAME_FLASH, 100);
            }
        } else {
            priceText.setIsStockDetailTopQuoteFrame(false);

        }
        messageHandler.sendEmptyMessageDelayed(ALERT_FRAME_UPDATE, 1500);

    }

    /**
     * Sets the arrow by comparing lastPrice and prevClose as floats: UP if higher, DOWN if lower,
     * BALANCE if equal. Example: "101.5" against "100" gives UP.
     */
    private void updateUpDownImage(UpDownImage newPriceFlag, DratetoTextView price) {
        if (lastPrice != null && !lastPrice.equals("") && !lastPrice.equals("--")
                && !lastPrice.equals("-") && !lastPrice.equals("0")) {
            if (prevClose != null && !prevClose.equals("0") && !prevClose.equals("")) {
                // A prevClose of "-" or "--" falls through without touching the arrow, leaving its
                // previous type and visibility.
                if (prevClose.length() > 0 && !prevClose.equals("-") && !prevClose.equals("--")) {
                    if (Float.parseFloat(lastPrice) > Float.parseFloat(prevClose)) {
                        newPriceFlag.setUpDownType(UpDownImage.UpDownType.UP);
                        newPriceFlag.setVisibility(View.VISIBLE);
                    } else if (Float.parseFloat(lastPrice) != Float.parseFloat(prevClose)
                            && !lastPrice.equals("0") && !lastPrice.equals("--")) {
                        newPriceFlag.setUpDownType(UpDownImage.UpDownType.DOWN);
                        newPriceFlag.setVisibility(View.VISIBLE);
                    } else {
                        newPriceFlag.setUpDownType(UpDownImage.UpDownType.BALANCE);
                        newPriceFlag.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An empty or "0" prevClose hides the arrow.
                newPriceFlag.setVisibility(View.INVISIBLE);
            }
            newPriceFlag.invalidate();
        } else {
            // Reached when lastPrice is null, "", "--", "-" or "0". null, "" and "0" hide the
            // arrow, while "--" and "-" show BALANCE.
            if (lastPrice != null && !lastPrice.equals("0") && !lastPrice.equals("")) {
                if (!lastPrice.equals("--") && !lastPrice.equals("-")
                        && Float.parseFloat(lastPrice) != Float.parseFloat(prevClose)) {
                    if (Float.parseFloat(lastPrice) > Float.parseFloat(prevClose)) {
                        newPriceFlag.setUpDownType(UpDownImage.UpDownType.UP);
                        newPriceFlag.setVisibility(View.VISIBLE);
                    } else {
                        newPriceFlag.setUpDownType(UpDownImage.UpDownType.DOWN);
                        newPriceFlag.setVisibility(View.VISIBLE);
                    }
                } else {
                    newPriceFlag.setUpDownType(UpDownImage.UpDownType.BALANCE);
                    newPriceFlag.setVisibility(View.VISIBLE);
                }
            } else {
                newPriceFlag.setVisibility(View.INVISIBLE);
            }
            newPriceFlag.invalidate();
        }
        // Items whose resumeDealDataTime is "999999" return here, skipping the "--" check below.
        if (currentItem != null && currentItem.resumeDealDataTime != null
                && currentItem.resumeDealDataTime.equals("999999")) {
            resetState();
            return;
        }
        // A price view that reads "--" hides the arrow whatever was decided above.
        if (price.getText().toString().equals("--")) {
            newPriceFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the shown page without suppressing the drawer flash and re-applies the drawer
     * narrowing. It then queues case 10, which rebinds the change and range texts after the
     * current message finishes.
     */
    private void refreshCurrentPage() {
        refreshQuotePrices(false);
        adjustLayoutWeights();

        Message message = messageHandler.obtainMessage();
        message.what = 10;
        messageHandler.sendMessage(message);
    }

    /**
     * Binds every value view of the shown page to currentItem and sets the alert drawer and arrow.
     * subscribe is true on the push path, so pushes do not re-schedule the drawer-open flash; a
     * full refresh passes false and flashes the drawer 100 ms after alert text is found.
     */
    private void refreshQuotePrices(boolean subscribe) {
        View currentView = viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem());
        if (currentView == null) {
            return;
        }

        DratetoTextView updnPrice = currentView
                .findViewById(ViewIds.upDnPrice);
        DratetoTextView range = currentView
                .findViewById(ViewIds.range);
        DratetoTextView price = currentView
                .findViewById(ViewIds.quotePrice);
        DratetoTextView buyPrice = currentView
                .findViewById(ViewIds.buyPrice);
        DratetoTextView sellPrice = currentView
                .findViewById(ViewIds.sellPrice);
        DratetoTextView startDay = currentView
                .findViewById(ViewIds.startDay);
        DratetoTextView totalVol = currentView
                .findViewById(ViewIds.totalVol);
        ImageView imgAddCustom = currentView
                .findViewById(ViewIds.imgAddCustom);
        UpDownImage newPriceFlag = currentView
                .findViewById(ViewIds.imgUpDn);
        ImageView imgAlert = currentView
                .findViewById(ViewIds.imgAlert);
        MultipleOrientationSlidingDrawer drawer = currentView
                .findViewById(ViewIds.drawer);

        TextView content = currentView
                .findViewById(ViewIds.content);
        Rect rect = new Rect();
        rect.width();
        // An item without error first gets applyAlertState, which hides the drawer; an alert text
        // found below makes it visible again.
        if (currentItem != null && currentItem.error == null) {

            applyAlertState(imgAddCustom, newPriceFlag, imgAlert, drawer);

            // With a telecom login, items whose code contains "DJI" get their deal and change
            // fields cleared before the views are bound.
            if (CommonInfo.isLoginInTelecom
                    && currentItem.code.contains("DJI")) {
                currentItem.deal = null;
                currentItem.upDnFlag = null;
                currentItem.range = null;
                currentItem.upDnPriceNOSign = null;
            }

            lastPrice = currentItem.deal;
            String upDown = currentItem.upDnPrice;
            prevClose = currentItem.yClose;
            String rightString = null;
            // A class string that fails to parse is caught. It leaves the drawer hidden and the
            // price frame flag unchanged.
            if (currentItem.classes != null && !currentItem.classes.equals("0")
                    && !currentItem.classes.equals("-")) {

                try {
                    long classes = Long.parseLong(currentItem.classes);

                    if ((classes & 1) > 0)
                        rightString = "STOCK_ALERT_1";
                    else if (((classes >> 1) & 1) > 0)
                        rightString = "STOCK_ALERT_2";
                    else if (((classes >> 2) & 1) > 0)
                        rightString = "STOCK_ALERT_3";
                    else if (((classes >> 3) & 1) > 0)
                        rightString = "STOCK_ALERT_4";
                    else if (((classes >> 4) & 1) > 0)
                        rightString = "STOCK_ALERT_5";
                    else if (((classes >> 5) & 1) > 0)
                        rightString = "STOCK_ALERT_6";
                    else if (((classes >> 6) & 1) > 0)
                        rightString = "STOCK_ALERT_7";

                    if (rightString == null)
                        price.setIsStockDetailTopQuoteFrame(false);
                    else {

                        DisplayUtil.fitText(content, loadMessageProperties(context).getProperty(rightString, ""), (int) (DisplayUtil.getScreenWidth(context) / 2 - DisplayUtil.dpToPx(context, 25)), DisplayUtil.dpToPx(context, alertTextSize));
                        drawer.setVisibility(View.VISIBLE);
                        if (!subscribe) {
                            messageHandler.sendEmptyMessageDelayed(ALERT_FRAME_FLASH, 100);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                price.setIsStockDetailTopQuoteFrame(false);
            }

            price.setSTKItem(currentItem);
            price.invalidate();

            updnPrice.setSTKItem(currentItem);
            updnPrice.invalidate();

            range.setSTKItem(currentItem);
            range.invalidate();

            buyPrice.setSTKItem(currentItem);
            buyPrice.invalidate();

            sellPrice.setSTKItem(currentItem);
            sellPrice.invalidate();

            startDay.setSTKItem(currentItem);
            startDay.invalidate();

            totalVol.setSTKItem(currentItem);
            totalVol.invalidate();

            updateUpDownImage(newPriceFlag, price);

            updateAlertVisibility(imgAlert);

            // The add-to-custom button becomes visible only here, for an item without error
            // outside showMode 2.
            if (CommonInfo.showMode == 2) {
                imgAddCustom.setVisibility(View.GONE);
            } else {
                imgAddCustom.setVisibility(View.VISIBLE);
            }

            // The popup reads currentItem when tapped, not when the listener is set, so it follows
            // the item currently shown.
            imgAddCustom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupDialogs.showStockDetailPopup(context, function, functionArgs, currentItem, false);
                }
            });

        } else {

            updnPrice.setSTKItem(currentItem);
            updnPrice.invalidate();
            range.setSTKItem(currentItem);
            range.invalidate();
            updateUpDownImage(newPriceFlag, price);
            price.setSTKItem(currentItem);
            price.invalidate();
            buyPrice.setSTKItem(currentItem);
            buyPrice.invalidate();
            sellPrice.setSTKItem(currentItem);

            sellPrice.invalidate();
            startDay.setSTKItem(currentItem);
            startDay.invalidate();

            totalVol.setSTKItem(currentItem);
            totalVol.invalidate();
            if(currentItem!=null&&currentItem.error!=null){
                refreshAlertFrame(currentView);
            }
        }

    }

    /**
     * Resets the page decorations before a refresh: the add button per showMode, the arrow
     * visible, the alert icon per the shared flag and the drawer hidden.
     */
    private void applyAlertState(ImageView addCustomView,
                                 UpDownImage upDownView,
                                 ImageView alertView,
                                 MultipleOrientationSlidingDrawer drawer) {
        if (CommonInfo.showMode == 2) {
            addCustomView.setVisibility(View.GONE);
        } else {
            addCustomView.setVisibility(View.VISIBLE);
        }

        upDownView.setVisibility(View.VISIBLE);

        updateAlertVisibility(alertView);

        drawer.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the server for the subscription list of the current item's code and the unique id;
     * telegramCallback turns the answer into handler message 0.
     */
    private void requestQuote() {
        String phoneNUmber;
        if (AccountState.phoneNumber == null) {
            phoneNUmber = PhoneInfo.imei;
        }
        RDXTelegram.sendGetRequest(RDXTelegram.buildSubscriptionListUrl(currentItem.code, CommonInfo.uniqueID), telegramCallback);

    }

    /**
     * On success (status and errorCode both 0), the body is parsed into a bundle keyed by item
     * code, and the current item's entry is posted as message 0. It is null when absent, which
     * hides the icon. On failure it shows the message and dismisses the progress dialog.
     */
    private TelegramCallback telegramCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            if (response.status == 0 && response.errorCode == 0) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = RDXParser.parseAlertBundle(response.text).getSerializable(currentItem.code);
                messageHandler.sendMessage(msg);
            } else {
                ToastUtil.showMessage(context, response.message);
                function.dismissProgressDialog();
            }
        }

        @Override
        public void callbackTimeout() {
            function.dismissProgressDialog();
        }
    };

    /**
     * Fills a fresh STKItem from item through StockItemUtil.copyItem, stores it in the list at the
     * index the code maps to, closes the shown drawer, clears every pending handler message, and
     * moves the pager to currentIndex.
     */
    @Override
    public void setSTKItem(STKItem item) {
        currentItem = new STKItem();
        StockItemUtil.copyItem(currentItem, item);
        Bundle bundle = StockDetailHelper.getLastFunctionBundle();

        // Position and table are taken from the last function bundle when one exists; otherwise
        // the values already held are kept.
        if (bundle != null) {
            currentIndex = bundle.getInt(PreferenceKeys.COMPOSITE_ITEM_POSITION);
            stockBundle = bundle.getBundle(PreferenceKeys.COMPOSITE_ITEM_TABLE);
        }
        // Bundle.getInt returns 0 for a code missing from the table, so an unknown code replaces
        // the first entry of the list.
        stkItems.set(stockBundle.getInt(currentItem.code), currentItem);
        View newView = viewPager.findViewWithTag("ViewPage" + viewPager.getCurrentItem());
        if (newView != null) {
            final ViewGroup drawer = newView.findViewById(ViewIds.drawer);
            ((MultipleOrientationSlidingDrawer) drawer).animateClose();
        }
        // Removing all messages also drops a pending 1002 report and any scheduled drawer open or
        // close for the old item.
        messageHandler.removeCallbacksAndMessages(null);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void pushStockContent(String code) {
        // Push data for the code is merged into currentItem, then case 4 redraws the page and
        // flashes the underline if a deal arrived.
        RDXParser.parsePushContent(currentItem, code);
        Message.obtain(messageHandler, 4).sendToTarget();
    }

    @Override
    public void refreshData() {
        // Queues the full relayout and refresh of case 6 instead of running it inline.
        messageHandler.sendEmptyMessage(6);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Together the two callbacks report a user page change only after scrolling has stayed idle
     * for 200 ms. Example swipe from 2 to 3: DRAGGING disarms, onPageSelected(3) sends 1003,
     * SETTLING keeps it disarmed, IDLE arms message 11, and 200 ms later 1002 is sent with 3.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // Settling to idle after a selection arms the report; any other state disarms it, so a
            // queued message 11 finds nothing pending.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (userScrolled) {
                    pendingPageChange = true;
                    messageHandler.sendEmptyMessageDelayed(11, 200);
                }
            } else {
                pendingPageChange = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int offset) {

        }

        @Override
        public void onPageSelected(int position) {
            // The swallowed selection does not update currentIndex, currentItem or the parent.
            if (skipNextSelect) {
                skipNextSelect = false;
                return;
            }

            userScrolled = true;
            currentIndex = position;
            currentItem = stkItems.get(position);
            // The parent learns of the new index at once with 1003, before the settled 1002
            // report.
            getParentFragment().onActivityResult(1003, currentIndex, null);
            // A selection while already idle has no later IDLE callback to arm the report, so it
            // is armed here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                pendingPageChange = true;
                messageHandler.sendEmptyMessageDelayed(11, 200);
            }
        }
    };

    /**
     * Markets whose stocks cannot be ordered from this page: China (07, 08) and Hong Kong (09), the
     * same markets SearchResultFragment refuses.
     */
    private boolean isUnsupportedMarketType(String marketType) {
        return "07".equals(marketType) || "08".equals(marketType) || "09".equals(marketType);
    }

    /**
     * Creates and removes page views on the pager's demand; the "ViewPage" plus position tag set
     * here is what every lookup in this fragment depends on.
     */
    private class QuotePagerAdapter extends PagerAdapter {

        public QuotePagerAdapter() {
        }

        @Override
        public int getCount() {
            // A list not yet loaded gives the pager zero pages.
            if (stkItems == null) return 0;
            return stkItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {

            view.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // A page is rebuilt from scratch each time the pager instantiates it, which also
            // resets the shared alert flag.
            View quoteItem = createQuoteItem(position);
            quoteItem.setTag("ViewPage" + position);
            view.addView(quoteItem);

            return quoteItem;

        }
    }

    /**
     * Delayed task that hides the stored view; flashView posts it 800 ms after showing the view.
     */
    private class HideViewTask implements Runnable {
        View v;

        public HideViewTask(View view) {
            this.v = view;
        }

        @Override
        public void run() {
            if (this.v != null) {
                this.v.setVisibility(View.INVISIBLE);
            }
        }
    }

}
