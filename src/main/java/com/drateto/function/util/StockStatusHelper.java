/*
 * Static helpers that turn an STKItem's numeric status strings into row decorations on Android
 * views: status images or text labels, large-order tags, day-trade icons, K bar prices and the
 * in/out ratio bar. Each updater parses productStatus and classes as long bit fields, falling back
 * to 0 (or -1 in setStatusIcons) when parsing fails, and tests single bits in a fixed priority
 * order. User switches are read from a PreferenceStore that is loaded fresh on every call.
 * applyStockStatus and updateStockTag also take the LARGE_TRADER key out of the item's pushFlag
 * and stkKey maps and show a tag built from largeTraderFlag. They then post a delayed clear
 * through one main-looper Handler shared by every call and keyed by the row's preMarketLayout.
 */
package com.drateto.function.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MarketType;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.object.ViewHolder;
import skin.theme.color.data.constants.ThemeColors;

/**
 * Holds no instance state: every method is static, and the Handler below is the only shared state.
 */
public class StockStatusHelper {

    /**
     * Bound to the main looper, so posted clears run on the UI thread whatever thread posted them.
     * One instance serves every row, and each post is tagged with that row's preMarketLayout, so a
     * new tag on one row cancels only that row's pending clear.
     */
    private static final Handler sLargeTraderHandler = new Handler(Looper.getMainLooper());

    /**
     * Tests bit 4 (value 16) of oddIntraProductStatus, the bit applyStockStatus treats as the
     * trial-match state. A null or non-numeric string throws inside the try and leaves 0, so the
     * result is false. For example, "18" gives (18 >> 4) & 1 = 1, which is true, while "15" gives
     * 0, which is false.
     */
    public static boolean hasOddIntraFlag(STKItem stkInfo) {
        long productStatus = 0L;
        try {
            productStatus = Long.parseLong(stkInfo.oddIntraProductStatus);
        } catch (Exception e) {
        }
        return ((productStatus >> 4) & 1) > 0;
    }

    /**
     * Shows the text view in orange and shrinks the message to the view's layout width through
     * DisplayUtil.fitText. It then fades alpha from 1.0 to 0.4 over aniTime milliseconds, and the
     * listener hides the view when the fade ends, so each call is a one-shot flash.
     */
    public static void flashText(final STKItem stkInfo, final TextView investmentInfo,
            String message, int aniTime) {
        investmentInfo.setVisibility(View.VISIBLE);
        investmentInfo.setTextColor(Color.parseColor("#FF5500"));

        DisplayUtil.fitText(investmentInfo, message, investmentInfo.getLayoutParams().width,
                investmentInfo.getTextSize());

        Animation anim = new AlphaAnimation(1.0f, 0.4f);
        anim.setDuration(aniTime);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE releases the view's space in its parent once the
                // flash is over.
                investmentInfo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        investmentInfo.startAnimation(anim);
    }

    /**
     * Same one-shot fade as flashText, applied to any view after painting its background a fixed
     * color. The view ends GONE when the aniTime-millisecond fade completes.
     */
    public static void flashView(ViewHolder holder, final View view, int aniTime) {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(Color.parseColor("#ff23ff"));
        Animation anim = new AlphaAnimation(1.0f, 0.4f);
        anim.setDuration(aniTime);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        view.startAnimation(anim);
    }

    /**
     * Builds an HTML font tag for Html.fromHtml. Callers pass colors with a trailing space, so
     * wrapFontColor("A", "#FFFFFF ") yields <font color=#FFFFFF >A</font>.
     */
    private static String wrapFontColor(String str, String color) {
        return "<font color=" + color + ">" + str + "</font>";
    }

    /**
     * Chooses the day-trade icon from the classes bit field: bit 10 marks day trading and bit 11
     * picks ic_wod over ic_wod_one. The icon starts INVISIBLE and stays hidden when classes is
     * null, unparsable (read as 0) or has bit 10 clear. For example, "3072" (1024 + 2048) selects
     * ic_wod and "1024" selects ic_wod_one. Unlike applyStockStatus, bit 11 alone ("2048") does
     * not count as day trading here.
     */
    public static void setDayTradeIcon(STKItem stkInfo, ImageView imgClassification) {
        imgClassification.setVisibility(View.INVISIBLE);
        if (stkInfo.classes == null) {
            return;
        }
        long classes = 0L;
        try {
            classes = Long.parseLong(stkInfo.classes);
        } catch (Exception e) {
        }
        boolean isDayTrade = ((classes >> 10) & 1) > 0;
        boolean isWod = ((classes >> 11) & 1) > 0;
        if (isDayTrade) {
            imgClassification.setImageResource(isWod ? DrawableIds.ic_wod : DrawableIds.ic_wod_one);

            // The icon becomes visible only when CommonInfo.dayTradeIconOFF is true; otherwise the
            // resource is set but stays hidden.
            if (CommonInfo.dayTradeIconOFF)
                imgClassification.setVisibility(View.VISIBLE);
            else
                imgClassification.setVisibility(View.INVISIBLE);
        } else {
            imgClassification.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Entry point for non-odd-lot rows: forwards to applyStockStatus with isOddLot false and drops
     * its warning-icon result.
     */
    public static void updateStockStatus(final Context context, final STKItem stkInfo,
            final KBar kbar, final LinearLayout preMarketLayout, View baseArea, View baseName,
            View baseCode, ImageView imgClassification, boolean isSimulation) {

        applyStockStatus(context, stkInfo, kbar, preMarketLayout, baseArea, baseName, baseCode, imgClassification, false, isSimulation);
    }

    /**
     * 依個股狀態更新盤前標記、大單標記、當沖圖示與K棒
     * @return 是否顯示試撮相關標記
     */
    public static boolean applyStockStatus(final Context context, final STKItem stkInfo, final KBar kbar,
            final LinearLayout preMarketLayout, View baseArea, View baseName,
            View baseCode, ImageView imgClassification, boolean isOddLot, boolean isSimulation) {
        // Branches below may clear these. shouldShowKBar gates the K bar refresh near the end,
        // needWarningIcon becomes the return value, and shouldShowLargeTrader and
        // hasLargeTraderUpdate must both be true before a large-order tag is drawn.
        boolean shouldShowKBar = true;
        boolean needWarningIcon = false;
        boolean shouldShowLargeTrader = true;
        boolean hasLargeTraderUpdate = false;
        // Preferences are reloaded on each call, so switch changes take effect on the next update.
        // The switches read are FinanceKBar (default false), FinanceLargeOrder (default true) and
        // StockDescriptionTagSetting (default false).
        PreferenceStore ps = new PreferenceStore(context);
        ps.load();

        // before_match carries the large-order text; before_match1 is a second label that this
        // method only ever hides.
        final TextView investmentInfo =
                (TextView) preMarketLayout.findViewById(ViewIds.before_match);
        final TextView more = preMarketLayout.findViewById(ViewIds.before_match1);

        // Both stay 0 when the chosen string is null or not a number. That skips the whole status
        // block and leaves every bit test false.
        long classes = 0L, productStatus = 0L;

        // 零股改用盤中零股的狀態
        try {
            classes = isOddLot ? Long.parseLong(stkInfo.oddIntraClasses) : Long.parseLong(stkInfo.classes);
        } catch (Exception e) {
        }

        try {
            productStatus = isOddLot ? Long.parseLong(stkInfo.oddIntraProductStatus) : Long.parseLong(stkInfo.productStatus);
        } catch (Exception e) {
        }

        // 清除大單標記並恢復K棒
        Runnable runnableHiddenKbar = new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after a large-order tag is shown. It restores the K bar only if
                // FinanceKBar is on, reading the captured stkInfo's prices at run time, so later
                // price changes on the item are picked up.
                if (ps.getBoolean("FinanceKBar", false)) {
                    kbar.setVisibility(View.VISIBLE);
                    if (MarketType.hasUpAndDownPrice(stkInfo)) {
                        kbar.setPrices(stkInfo.open, stkInfo.deal, stkInfo.hi, stkInfo.low, stkInfo.yClose, stkInfo.upPrice, stkInfo.downPrice);
                    } else {
                        kbar.setPrices(stkInfo.open, stkInfo.deal, stkInfo.hi, stkInfo.low, stkInfo.yClose, "0", "0");
                    }
                }

                // Only a visible layout is cleared, and it is not hidden, so the row keeps its
                // space with an empty transparent label.
                if (preMarketLayout != null && preMarketLayout.getVisibility() == View.VISIBLE) {
                    preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                    investmentInfo.setText("");
                }
            }
        };

        // A VOLUME push flag is dropped here with no other effect in this method.
        if (null != stkInfo.pushFlag && stkInfo.pushFlag.containsKey("VOLUME")) {
            stkInfo.pushFlag.remove("VOLUME");
        }

        // LARGE_TRADER is taken from pushFlag first, then from stkKey, and removed from both. One
        // push therefore shows the tag once, and a repeat call for the same item sees no update
        // and leaves the tag to the pending clear.
        if (null != stkInfo.pushFlag && stkInfo.pushFlag.containsKey("LARGE_TRADER")) {
            hasLargeTraderUpdate = true;
            stkInfo.pushFlag.remove("LARGE_TRADER");
            stkInfo.stkKey.remove("LARGE_TRADER");
        } else if (null != stkInfo.stkKey && stkInfo.stkKey.containsKey("LARGE_TRADER")) {
            hasLargeTraderUpdate = true;
            if (null != stkInfo.pushFlag) stkInfo.pushFlag.remove("LARGE_TRADER");
            stkInfo.stkKey.remove("LARGE_TRADER");
        }

        // 依個股狀態顯示左上的標記
        if (productStatus > 0) {
            kbar.setVisibility(View.INVISIBLE);

            preMarketLayout.setVisibility(View.VISIBLE);
            ImageView imgPremarket = (ImageView) preMarketLayout
                    .findViewById(ViewIds.before_match_img);

            more.setVisibility(View.GONE);

            imgPremarket.setScaleType(ImageView.ScaleType.FIT_XY);
            imgPremarket.setVisibility(View.GONE);

            // Bit 4 (value 16): paired with bit 1 or bit 2 it outranks pause; on its own it is
            // checked last.
            boolean isDisposal = (((productStatus >> 4) & 1) > 0);

            // 試撮且緩跌
            if (isDisposal && (((productStatus >> 1) & 1) > 0)) {
                // Every matched branch hides the text label, clears the background and shows one
                // pretag image. The branches differ only in the drawable and in needWarningIcon,
                // which is true only where bit 4 is set.
                shouldShowKBar = false;
                needWarningIcon = true;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_07));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 試撮且緩漲
            } else if (isDisposal && (((productStatus >> 2) & 1) > 0)) {
                shouldShowKBar = false;
                needWarningIcon = true;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_06));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 暫停交易
            } else if ((productStatus & 1) > 0 || (classes >> 15 & 1) > 0) {
                shouldShowKBar = false;
                needWarningIcon = false;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_00));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 緩跌
            } else if (((productStatus >> 1) & 1) > 0) {
                shouldShowKBar = false;
                needWarningIcon = false;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_02));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 緩漲
            } else if (((productStatus >> 2) & 1) > 0) {
                shouldShowKBar = false;
                needWarningIcon = false;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_03));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 延後
            } else if (((productStatus >> 3) & 1) > 0) {
                shouldShowKBar = false;
                needWarningIcon = false;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_04));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 延後
            } else if (((productStatus >> 5) & 1) > 0) {
                shouldShowKBar = false;
                needWarningIcon = false;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_04));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();

                // 試撮
            } else if (isDisposal) {
                shouldShowKBar = false;
                needWarningIcon = true;
                shouldShowLargeTrader = false;
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setVisibility(View.GONE);
                imgPremarket.setImageDrawable(context.getResources().getDrawable(
                        DrawableIds.pretag_01));
                imgPremarket.setVisibility(View.VISIBLE);
                imgPremarket.invalidate();
            }
        }

        // Unlike setDayTradeIcon, bit 11 alone also counts as day trading here: classes 2048 makes
        // both isWod and isDayTrade true.
        boolean isWod = ((classes >> 11) & 1) > 0;
        boolean isDayTrade = ((classes >> 10) & 1) > 0 || isWod;

        // The item's isRealDisposal result blocks the large-order tag even when productStatus is
        // 0.
        if (stkInfo.isRealDisposal()) {
            shouldShowLargeTrader = false;
        }

        // The tag needs productType other than 100001, FinanceLargeOrder on, a consumed
        // LARGE_TRADER flag and shouldShowLargeTrader still true. It also needs at least one of
        // classes bits 1 to 6 to be clear, so only values with all six set, such as 126, fail that
        // last test; classes 0 passes it.
        if (CommonInfo.productType != 100001 && ps.getBoolean("FinanceLargeOrder", true)
                && hasLargeTraderUpdate && shouldShowLargeTrader &&
                ((((classes >> 1) & 1) == 0 || ((classes >> 2) & 1) == 0) ||
                ((classes >> 3) & 1) == 0 || ((classes >> 4) & 1) == 0 ||
                        ((classes >> 5) & 1) == 0 || ((classes >> 6) & 1) == 0)) {

            // 後端有送大單flag
            if ((stkInfo.largeTraderFlag != null && stkInfo.largeTraderFlag.length() == 5)) {

                more.setVisibility(View.GONE);
                // The 8 dp size, converted to pixels, is applied before the tier check, so it
                // changes even when the prefix matches neither tier.
                investmentInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtil.dpToPx(context, 8));

                boolean isLargeTrade = true;

                // 02 特大
                if (stkInfo.largeTraderFlag.startsWith("02")) {
                    if (preMarketLayout.getVisibility() != View.VISIBLE) {
                        preMarketLayout.setVisibility(View.VISIBLE);
                    }
                    investmentInfo.setTextColor(Color.WHITE);

                    if (investmentInfo.getVisibility() != View.VISIBLE) {
                        investmentInfo.setVisibility(View.VISIBLE);
                    }

                    // An ioDishFlag of "0" picks the green shade; any other value picks the red
                    // shade.
                    preMarketLayout.setBackgroundColor(Color.parseColor(stkInfo.ioDishFlag
                            .equals("0") ? "#005900" : "#AF0000"));

                    // Worked labels: "02001" gives the full word 特大, and "02015" drops the zero at
                    // index 2 to give 特15. "02007" drops two zeros to give 特7, "02123" keeps all
                    // three digits as 特123, and "02000" reaches the third test and shows 特0.
                    if (stkInfo.largeTraderFlag.endsWith("001")) {
                        investmentInfo.setText("特大");
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && !stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("特" + stkInfo.largeTraderFlag.substring(3));
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("特" + stkInfo.largeTraderFlag.charAt(4));
                    } else {
                        investmentInfo.setText("特" + stkInfo.largeTraderFlag.substring(2));
                    }

                    // 01 大單
                } else if (stkInfo.largeTraderFlag.startsWith("01")) {
                    // Same visibility and label rules as the 02 tier, with darker shades and 大 as
                    // the prefix; for example, "01042" shows 大42.
                    if (preMarketLayout.getVisibility() != View.VISIBLE) {
                        preMarketLayout.setVisibility(View.VISIBLE);
                    }
                    investmentInfo.setTextColor(Color.WHITE);

                    if (investmentInfo.getVisibility() != View.VISIBLE) {
                        investmentInfo.setVisibility(View.VISIBLE);
                    }

                    preMarketLayout.setBackgroundColor(Color.parseColor(stkInfo.ioDishFlag
                            .equals("0") ? "#003B00" : "#570000"));

                    if (stkInfo.largeTraderFlag.endsWith("001")) {
                        investmentInfo.setText("大單");
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && !stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("大" + stkInfo.largeTraderFlag.substring(3));
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("大" + stkInfo.largeTraderFlag.charAt(4));
                    } else {
                        investmentInfo.setText("大" + stkInfo.largeTraderFlag.substring(2));
                    }

                } else {
                    // Any other prefix, such as "03", leaves the text untouched, posts no clear
                    // and keeps shouldShowKBar as it was.
                    isLargeTrade = false;
                }

                if (isLargeTrade) {
                    // A shared Handler keyed by the layout replaces any clear still pending for
                    // this row. The tag is cleared and the K bar restored after 500 ms.
                    sLargeTraderHandler.removeCallbacksAndMessages(preMarketLayout);
                    sLargeTraderHandler.postAtTime(runnableHiddenKbar, preMarketLayout, SystemClock.uptimeMillis() + 500);
                    // Skipping the K bar refresh below leaves the bar in its current state until
                    // the delayed runnable shows it again.
                    shouldShowKBar = false;
                }
            }
        }

        // The tag switch gates the icon, and odd-lot rows never show it. Visibility then follows
        // CommonInfo.dayTradeIconOFF, as in setDayTradeIcon.
        if (isDayTrade && ps.getBoolean("StockDescriptionTagSetting", false) && !isOddLot) {
            imgClassification.setImageResource(isWod ? DrawableIds.ic_wod : DrawableIds.ic_wod_one);
            if (CommonInfo.dayTradeIconOFF)
                imgClassification.setVisibility(View.VISIBLE);
            else
                imgClassification.setVisibility(View.INVISIBLE);
        } else {
            imgClassification.setVisibility(View.INVISIBLE);
        }

        // Odd-lot rows leave the K bar as the status block set it. Limit prices are passed only
        // when MarketType.hasUpAndDownPrice holds; otherwise both limits are passed as "0".
        if (shouldShowKBar && !isOddLot) {
            if (ps.getBoolean("FinanceKBar", false)) {
                kbar.setVisibility(View.VISIBLE);
                if (MarketType.hasUpAndDownPrice(stkInfo)) {
                    kbar.setPrices(stkInfo.open, stkInfo.deal, stkInfo.hi, stkInfo.low, stkInfo.yClose, stkInfo.upPrice, stkInfo.downPrice);
                } else {
                    kbar.setPrices(stkInfo.open, stkInfo.deal, stkInfo.hi, stkInfo.low, stkInfo.yClose, "0", "0");
                }
            } else {
                kbar.setVisibility(View.INVISIBLE);
            }
        }

        // With a second name, the name and code cells are reset; otherwise only the surrounding
        // area is.
        if (stkInfo.name2 != null) {
            baseName.setBackgroundColor(Color.TRANSPARENT);
            baseCode.setBackgroundColor(Color.TRANSPARENT);
        } else {
            baseArea.setBackgroundColor(Color.TRANSPARENT);
        }

        // True only after one of the three branches with bit 4 set (pretag_07, pretag_06,
        // pretag_01); every other path, including the large-order one, returns false.
        return needWarningIcon;
    }

    /**
     * Writes a colored HTML status line into investmentInfo and reports whether anything was
     * written. Texts come from message properties that CommonUtility loads on each use. Null
     * inputs return false at once, and an unparsable productStatus prints its trace and counts as
     * 0, which also returns false.
     */
    public static boolean setStatusText(Context context, String productStatus, String classes,
            TextView investmentInfo) {// special status

        if (productStatus == null || classes == null) {
            return false;
        }

        long nProductStatus = 0l;
        try {
            nProductStatus = Long.parseLong(productStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Long.parseLong(classes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: the bit-1 and bit-2 pairs with bit 4 are tested before the delay pairs.
        // So 26 (16 + 8 + 2) shows STOCKSTATUS1 and STOCKSTATUS2, not the delayed-close text. Bit
        // 4 alone, bit 1 alone, bit 2 alone or pause write nothing and return false, leaving the
        // previous text in place.
        if (nProductStatus > 0) {
            boolean isDisposal = ((nProductStatus >> 4) & 1) > 0;

            if (isDisposal && ((nProductStatus >> 1) & 1) > 0) {

                investmentInfo
                        .setText(Html.fromHtml(wrapFontColor(CommonUtility
                                .loadMessageProperties(context).getProperty("STOCKSTATUS1"),
                                "#007B00 ")
                                + "\u3000"
                                + wrapFontColor(CommonUtility.loadMessageProperties(context)
                                        .getProperty("STOCKSTATUS2"), "#AD3E00 ")));

                return true;

            } else if (isDisposal && ((nProductStatus >> 2) & 1) > 0) {

                investmentInfo.setText(Html.fromHtml(wrapFontColor(CommonUtility
                        .loadMessageProperties(context).getProperty("STOCKSTATUS"), "#960000 ")
                        + "\u3000"
                        + wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty(
                                "STOCKSTATUS2"), "#AD3E00 ")));

                return true;
            }
            else if (((nProductStatus >> 3) & 1) > 0 && isDisposal) {

                // Delay texts are white and separated by two ideographic spaces. For example, 24
                // (16 + 8) gives STOCKSTATUS_DELAY_CLOSE followed by STOCKSTATUS2, while 8 alone
                // falls through to a single-text branch below.
                investmentInfo.setText(Html.fromHtml(wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty("STOCKSTATUS_DELAY_CLOSE"), "#FFFFFF ") + "\u3000\u3000" +
                        wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty("STOCKSTATUS2"), "#FFFFFF ")));
                return true;
            }
            else if (((nProductStatus >> 5) & 1) > 0 && isDisposal) {
                investmentInfo.setText(Html.fromHtml(wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty("STOCKSTATUS_DELAY_OPEN"), "#FFFFFF ") + "\u3000\u3000" +
                        wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty("STOCKSTATUS2"), "#FFFFFF ")));
                return true;
            }
            else  if (((nProductStatus >> 3) & 1) > 0) {
                // Without bit 4 only the delay text is shown: 8 gives STOCKSTATUS_DELAY_CLOSE and
                // 32 gives STOCKSTATUS_DELAY_OPEN. 40 (8 + 32) shows the close text because bit 3
                // is checked first.
                investmentInfo.setText(Html.fromHtml(wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty("STOCKSTATUS_DELAY_CLOSE"), "#FFFFFF ")));
                return true;
            }
            else if (((nProductStatus >> 5) & 1) > 0) {
                investmentInfo.setText(Html.fromHtml(wrapFontColor(CommonUtility.loadMessageProperties(context).getProperty("STOCKSTATUS_DELAY_OPEN"), "#FFFFFF ")));
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a status icon and a day-trade tag from productStatus, using hex masks instead of
     * shifts. Nothing changes when isDisplayedKbar is false or productStatus is null, so the views
     * keep their previous state.
     */
    public static void setStatusIcons(Context context, STKItem stkInfo, View baseArea,
            View baseName, View baseCode, ImageView statusIcon, ImageView statusTag,
            boolean isDisplayedKbar) {
        long productStatus;
        if (!isDisplayedKbar)
            return;

        if (stkInfo.productStatus == null) {
            return;
        }

        try {
            productStatus = Long.parseLong(stkInfo.productStatus);
        } catch (Exception e) {
            // A non-numeric string becomes -1, which lands in the final else and hides both icons.
            productStatus = -1;
            e.printStackTrace();
        }
        int imageId = -1;
        boolean shouldShowImage = false;
        boolean shouldShowWod = false;
        boolean isWod = false;
        if (productStatus > 0) {
            // The first match wins, with delayed close first and pause last; in applyStockStatus,
            // pause comes before the slow-move bits. For example, 5 (0x4 | 0x1) shows ic_up, and
            // 0x0800 alone (2048) shows ic_delay_close. A positive value that matches none of
            // these, such as 0x0010, hides the icon.
            if ((productStatus & 0x0008) > 0 || (productStatus & 0x0800) > 0) {
                imageId = DrawableIds.ic_delay_close;
                shouldShowImage = true;
            } else if ((productStatus & 0x0004) > 0) {
                imageId = DrawableIds.ic_up;
                shouldShowImage = true;
            } else if ((productStatus & 0x0002) > 0) {
                imageId = DrawableIds.ic_down;
                shouldShowImage = true;
            } else if ((productStatus & 0x0001) > 0) {
                // 0x0001:暫停交易
                imageId = DrawableIds.ic_pause;
                shouldShowImage = true;
            }
            
            // The day-trade tag here comes from productStatus bit 0x0080, not from classes, and
            // 0x0200 then picks ic_wod. So 0x0280 (640) shows ic_wod and 0x0080 (128) shows
            // ic_wod_one.
            if ((productStatus & 0x0080) > 0) {
                shouldShowWod = (productStatus & 0x0200) > 0;
                isWod = true;
            }

            // Backgrounds are reset only when the status value is positive.
            if (stkInfo.name2 != null) {
                baseName.setBackgroundColor(Color.TRANSPARENT);
                baseCode.setBackgroundColor(Color.TRANSPARENT);
            } else {
                baseArea.setBackgroundColor(Color.TRANSPARENT);
            }

            if (isWod) {
                statusTag.setImageResource(shouldShowWod ? DrawableIds.ic_wod : DrawableIds.ic_wod_one);
                if (CommonInfo.dayTradeIconOFF)
                    statusTag.setVisibility(View.VISIBLE);
                else
                    statusTag.setVisibility(View.INVISIBLE);
            } else {
                statusTag.setVisibility(View.INVISIBLE);
            }

            if (shouldShowImage && imageId != -1) {
                statusIcon.setImageResource(imageId);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            statusIcon.setVisibility(View.INVISIBLE);
            statusTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Text-label counterpart of applyStockStatus: shows a word tag for the status, a large-order
     * tag, the day-trade tag and the K bar. The large-order tag is allowed only when no status
     * label is shown, and the K bar's final visibility depends only on FinanceKBar.
     */
    public static void updateStockTag(final Context context, STKItem stkInfo,
            final LinearLayout preMarketLayout, final KBar kbar, ImageView tag, boolean isDisplayedKbar) {
        tag.setVisibility(View.INVISIBLE);

        PreferenceStore ps = new PreferenceStore(context);
        ps.load();

        final TextView investmentInfo =
                (TextView) preMarketLayout.findViewById(ViewIds.before_match);
        final TextView more = preMarketLayout.findViewById(ViewIds.before_match1);

        long classes = 0L, productStatus = 0L;
        boolean shouldShowLargeTrader = false;
        boolean hasLargeTraderUpdate = false;

        try {
            // Null strings map to 0 explicitly; other unparsable strings print a trace and also
            // leave 0.
            classes = (null != stkInfo.classes) ? Long.parseLong(stkInfo.classes) : 0L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            productStatus =
                    (null != stkInfo.productStatus) ? Long.parseLong(stkInfo.productStatus) : 0L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same bit priorities as applyStockStatus, but each status is drawn as text on a
        // background color. The two trial-match pairs put the direction in investmentInfo and 試撮
        // in the second label, each with its own color, on a transparent layout.
        if (productStatus > 0) {
            kbar.setVisibility(View.INVISIBLE);

            if (preMarketLayout.getVisibility() != View.VISIBLE) {
                preMarketLayout.setVisibility(View.VISIBLE);
            }

            // Reset first, so a color left by an earlier trial-match pair does not remain behind
            // single-word labels.
            investmentInfo.setBackgroundColor(Color.TRANSPARENT);
            more.setVisibility(View.GONE);

            boolean isDisposal = ((productStatus >> 4) & 1) > 0;

            if (isDisposal && (((productStatus >> 1) & 1) > 0)) {
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setText("緩跌");

                more.setText("試撮");
                investmentInfo.setBackgroundColor(Color.parseColor("#003C00"));
                more.setBackgroundColor(Color.parseColor("#803000"));

                more.setVisibility(View.VISIBLE);
            }
            else if (isDisposal && ((productStatus >> 2) & 1) > 0) {
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setText("緩漲");

                more.setText("試撮");
                investmentInfo.setBackgroundColor(Color.parseColor("#6C4700"));
                more.setBackgroundColor(Color.parseColor("#803000"));

                more.setVisibility(View.VISIBLE);

            } else if ((productStatus & 1) > 0 || (classes >> 15 & 1) > 0) {
                preMarketLayout.setBackgroundColor(Color.parseColor("#454545"));
                investmentInfo.setText("暫停");

            } else if (((productStatus >> 1) & 1) > 0) {
                preMarketLayout.setBackgroundColor(Color.parseColor("#003C00"));
                investmentInfo.setText("緩跌");
            } else if (((productStatus >> 2) & 1) > 0) {
                preMarketLayout.setBackgroundColor(Color.parseColor("#5D0000"));
                investmentInfo.setText("緩漲");
            } else if (((productStatus >> 3) & 1) > 0) {
                preMarketLayout.setBackgroundColor(Color.parseColor("#6C4700"));
                investmentInfo.setText("延後");
            } else if (((productStatus >> 5) & 1) > 0) {
                preMarketLayout.setBackgroundColor(Color.parseColor("#6C4700"));
                investmentInfo.setText("延後");
            } else if (isDisposal) {
                preMarketLayout.setBackgroundColor(Color.parseColor("#803000"));
                investmentInfo.setText("試撮");
            } else {
                // A positive status with no known bit hides the layout and allows the large-order
                // tag, the same as when productStatus is 0.
                if (preMarketLayout != null) {
                    preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                    preMarketLayout.setVisibility(View.INVISIBLE);
                    shouldShowLargeTrader = true;
                }
            }
        } else {
            if (preMarketLayout != null) {
                preMarketLayout.setVisibility(View.INVISIBLE);
                shouldShowLargeTrader = true;
            }
        }

        Runnable runnableHiddenKbar = new Runnable() {

            @Override
            public void run() {
                // This clear only empties the label and its background; unlike the clear in
                // applyStockStatus, it never touches the K bar.
                preMarketLayout.setBackgroundColor(Color.TRANSPARENT);
                investmentInfo.setText("");
            }
        };

        // LARGE_TRADER is consumed from both maps as in applyStockStatus, so each push yields one
        // tag.
        if (null != stkInfo.pushFlag && stkInfo.pushFlag.containsKey("LARGE_TRADER")) {
            hasLargeTraderUpdate = true;
            stkInfo.pushFlag.remove("LARGE_TRADER");
            stkInfo.stkKey.remove("LARGE_TRADER");
        } else if (null != stkInfo.stkKey && stkInfo.stkKey.containsKey("LARGE_TRADER")) {
            hasLargeTraderUpdate = true;
            if (null != stkInfo.pushFlag) stkInfo.pushFlag.remove("LARGE_TRADER");
            stkInfo.stkKey.remove("LARGE_TRADER");
        }

        boolean isWod = ((classes >> 11) & 1) > 0;
        boolean isDayTrade = ((classes >> 10) & 1) > 0 || isWod;

        if (stkInfo.isRealDisposal()) {
            shouldShowLargeTrader = false;
        }

        // True when any of classes bits 1 to 6 is clear; only values with all six set, such as
        // 126, make it false.
        boolean isLargeOrderOn = ((classes >> 1) & 1) == 0 || ((classes >> 2) & 1) == 0 ||
                ((classes >> 3) & 1) == 0 || ((classes >> 4) & 1) == 0 ||
                ((classes >> 5) & 1) == 0 || ((classes >> 6) & 1) == 0;

        if (CommonInfo.productType != 100001 &&
                ps.getBoolean("FinanceLargeOrder", true) &&
                hasLargeTraderUpdate && shouldShowLargeTrader &&
                isLargeOrderOn) {

            if ((stkInfo.largeTraderFlag != null && stkInfo.largeTraderFlag.length() == 5)) {

                // The K bar is hidden and the second label removed before the tier is checked,
                // even if the prefix then matches neither tier.
                kbar.setVisibility(View.INVISIBLE);

                more.setVisibility(View.GONE);
                investmentInfo.setBackgroundColor(Color.TRANSPARENT);

                boolean isLargeTrade = true;

                // 02 特大
                if (stkInfo.largeTraderFlag.startsWith("02")) {
                    if (preMarketLayout.getVisibility() != View.VISIBLE) {
                        preMarketLayout.setVisibility(View.VISIBLE);
                    }
                    preMarketLayout.setBackgroundColor(Color.parseColor(stkInfo.ioDishFlag
                            .equals("0") ? "#005900" : "#AF0000"));

                    if (stkInfo.largeTraderFlag.endsWith("001")) {
                        investmentInfo.setText("特大");
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && !stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("特" + stkInfo.largeTraderFlag.substring(3));
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("特" + stkInfo.largeTraderFlag.charAt(4));
                    } else {
                        investmentInfo.setText("特" + stkInfo.largeTraderFlag.substring(2));
                    }

                    // 01 大單
                } else if (stkInfo.largeTraderFlag.startsWith("01")) {

                    if (preMarketLayout.getVisibility() != View.VISIBLE) {
                        preMarketLayout.setVisibility(View.VISIBLE);
                    }
                    preMarketLayout.setBackgroundColor(Color.parseColor(stkInfo.ioDishFlag
                            .equals("0") ? "#003B00" : "#570000"));

                    if (stkInfo.largeTraderFlag.endsWith("001")) {
                        investmentInfo.setText("大單");
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && !stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("大" + stkInfo.largeTraderFlag.substring(3));
                    } else if (stkInfo.largeTraderFlag.startsWith("0", 2)
                            && stkInfo.largeTraderFlag.startsWith("0", 3)) {
                        investmentInfo.setText("大" + stkInfo.largeTraderFlag.charAt(4));
                    } else {
                        investmentInfo.setText("大" + stkInfo.largeTraderFlag.substring(2));
                    }

                } else {
                    isLargeTrade = false;
                }

                if (isLargeTrade) {
                    sLargeTraderHandler.removeCallbacksAndMessages(preMarketLayout);
                    sLargeTraderHandler.postAtTime(runnableHiddenKbar, preMarketLayout, SystemClock.uptimeMillis() + 500);
                }

            } else if (preMarketLayout != null) {
                // A flag that is missing or not five characters hides the layout rather than
                // leaving an old tag visible.
                preMarketLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Unlike applyStockStatus, odd-lot rows are not excluded here.
        if (isDayTrade && ps.getBoolean("StockDescriptionTagSetting", false)) {
            tag.setImageResource(isWod ? DrawableIds.ic_wod : DrawableIds.ic_wod_one);
            if (CommonInfo.dayTradeIconOFF)
                tag.setVisibility(View.VISIBLE);
            else
                tag.setVisibility(View.INVISIBLE);
        } else {
            tag.setVisibility(View.INVISIBLE);
        }

        // Runs after every branch above. With FinanceKBar on, the K bar becomes visible again at
        // once even when a status or large-order tag hid it; with the switch off, the bar is
        // hidden.
        if (ps.getBoolean("FinanceKBar", false)) {
            kbar.setVisibility(View.VISIBLE);
            if (stkInfo != null) {
                if (MarketType.hasUpAndDownPrice(stkInfo)) {
                    kbar.setPrices(stkInfo.open, stkInfo.deal, stkInfo.hi, stkInfo.low, stkInfo.yClose, stkInfo.upPrice, stkInfo.downPrice);
                } else {
                    kbar.setPrices(stkInfo.open, stkInfo.deal, stkInfo.hi, stkInfo.low, stkInfo.yClose, "0", "0");
                }
            }
        } else {
            kbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the in/out ratio bar when FinanceInOut is on (default true). Items of type "ZZ", and
     * items without a usable volume, get the theme's default color for both parts and a full value
     * of 1. Otherwise the value is insideVolume / volume, with "-" in insideVolume read as 0; for
     * example, 300 over 1000 gives 0.3.
     */
    public static void updateInOutBar(Context context, InOutBar inOutBar, STKItem stkItem) {
        PreferenceStore ps = new PreferenceStore(context);
        ps.load();
        if (ps.getBoolean("FinanceInOut", true)) {
            inOutBar.setVisibility(View.VISIBLE);

            if (stkItem != null && stkItem.type != null && stkItem.type.equals("ZZ")) {
                inOutBar.setColors(SkinColorUtility.getSkinColor(ThemeColors.barDefault),SkinColorUtility.getSkinColor(ThemeColors.barDefault));
                inOutBar.setData(1);
            } else {
                // 成交量為0或內盤量為null時不計算比例
                if (stkItem != null && stkItem.volume != null && !stkItem.volume.equals("0") && !stkItem.volume.equals("-") && stkItem.insideVolume != null) {
                    // The guard above excludes a volume of "0" or "-", so the divisor is not zero
                    // for those strings; the computed ratio uses two fixed opaque ARGB colors
                    // instead of the theme color.
                    inOutBar.setColors(0xFF007E00, 0xFFAF0000);
                    inOutBar.setData(Float.parseFloat(stkItem.insideVolume.equals("-") ? "0" : stkItem.insideVolume) / Float.parseFloat(stkItem.volume.equals("-") ? "0" : stkItem.volume));
                } else {
                    inOutBar.setColors(SkinColorUtility.getSkinColor(ThemeColors.barDefault),SkinColorUtility.getSkinColor(ThemeColors.barDefault));
                    inOutBar.setData(1);
                }
            }
        } else {
            inOutBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides the K bar and shows the pre-market layout when a status calls for it; otherwise it
     * refreshes the K bar. FinanceKBar defaults to true here, unlike the other methods. When
     * stockActiveFlags is present it decides alone, and productStatus bit 0x0100 is checked only
     * when that array is null.
     */
    public static void updateKBarVisibility(Context context, STKItem stkItem,
    		KBar kBar, LinearLayout preMarketLayout) {
    	
		boolean isKBarShowing = true;
		
		PreferenceStore ps = new PreferenceStore(context);
		ps.load();

		long productStatus = 0;
		
		// A null productStatus skips every status test, so the K bar is refreshed and the layout's
		// visibility is left unchanged.
		if (stkItem.productStatus != null) {
			try {
				productStatus = Long.parseLong(stkItem.productStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (stkItem.stockActiveFlags != null) {
				// Entries 4 and 5 are read directly, so a non-null array must hold at least six
				// flags.
				if (stkItem.stockActiveFlags[4]
						|| stkItem.stockActiveFlags[5]) {
					kBar.setVisibility(View.GONE);
					preMarketLayout.setVisibility(View.VISIBLE);
					isKBarShowing = false;
				} else {
					if (preMarketLayout != null)
						preMarketLayout.setVisibility(View.GONE);

				}
			} else if ((productStatus & 0x0100) > 0) {
				// Bit 0x0100 (256) hides the K bar in the same way; an unparsable string leaves 0
				// and hides the layout instead.
				kBar.setVisibility(View.GONE);
				preMarketLayout.setVisibility(View.VISIBLE);
				isKBarShowing = false;
			}
			else {
				if (preMarketLayout != null)
					preMarketLayout.setVisibility(View.GONE);
			}
		}
		
		// Still true unless one of the hiding branches ran, in which case the K bar stays GONE.
		if (isKBarShowing) {
			if (ps.getBoolean("FinanceKBar", true)) {
				kBar.setVisibility(View.VISIBLE);
				if (MarketType.hasUpAndDownPrice(stkItem)) {
					kBar.setPrices(stkItem.open, stkItem.deal, stkItem.hi,
							stkItem.low, stkItem.yClose, stkItem.upPrice,
							stkItem.downPrice);
				} else {
					kBar.setPrices(stkItem.open, stkItem.deal, stkItem.hi,
							stkItem.low, stkItem.yClose, "0", "0");
				}
			} else {
				kBar.setVisibility(View.GONE);
			}
		}
    }

}
