/*
 * Shows reference price levels computed from a high, low and close: CDP lines, pivot lines with
 * three resistances and supports, or three levels spaced 1.382 times the range plus the midpoint.
 * The static calculatePivotLabels does the arithmetic in BigDecimal and truncates each level to a
 * two-decimal string, and calculatePivotValues parses those strings back to floats.
 * applyPivotLayout turns the strings into one or two rows of label/value TextViews under the
 * parent_layout of a given view. It finds earlier rows by the fixed ids topLayoutId and
 * bottomLayoutId and keeps the top row's layout listener in that row's tag. The instance holds the
 * prices, line type and expanded state in fields, so setters must run before showWithCallback or
 * be followed by refresh, since both feed those fields into applyPivotLayout.
 */
package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.drateto.variable.object.NCData;
import com.drateto.variable.utility.DisplayUtil;

import java.math.BigDecimal;

public class PivotDialog extends Dialog {
    /**
     * Prices passed, in this order, to calculatePivotLabels by showWithCallback and refresh; all
     * three stay 0 until setPrices runs.
     */
    private float high = 0;
    private float low = 0;
    private float close = 0;
    /**
     * Spacing and level are only stored and returned by their getters; no layout code here reads
     * them.
     */
    private int spacing = 0;
    private int level = 0;
    /**
     * For CDP and pivot lines, true splits the levels over two rows; false puts them in one row
     * and narrows the header columns.
     */
    private boolean expanded = true;
    /**
     * Held as an ordinal of DiagramNC.ReferenceLineType and compared against ordinals; the
     * starting value THIRD_STAGE gives a single three-level row.
     */
    int referenceLineType = DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal();
    private Context context;
    /**
     * View ids given to the top and bottom price rows so that a later call can find them; being
     * static and not final, they are shared by every dialog and by both layout methods.
     */
    static int topLayoutId = 1;
    static int bottomLayoutId = 2;

    public PivotDialog(Context context) {
        super(context);
        this.context = context;
    }

    // Truncates (not rounds) to two decimals, padding with zeros where needed.
    private static String formatPrice(float price) {
        String str;
        // String.valueOf gives the shortest float text, and toPlainString expands exponent forms,
        // so 1.0E10 becomes 10000000000 and then 10000000000.00, while 1.0E-4 becomes 0.00010 and
        // then 0.00.
        String text = Float.isNaN(price) || Float.isInfinite(price) ? String.valueOf(price) : new BigDecimal(String.valueOf(price)).toPlainString();
        // Finite values use their plain decimal form, so the fallback below is reached for NaN,
        // infinities and whole values printed without a dot. For example, 3.14159 gives "3.14", 2.5 gives "2.50" and
        // -1.239 gives "-1.23", truncating toward zero.
        if (text.split("\\.").length > 1) {
            String[] split = text.split("\\.");
            if (split[1].length() > 2) {
                str = split[0] + "." + split[1].substring(0, 2);
            } else if (split[1].length() == 1) {
                str = split[0] + "." + split[1] + "0";
            } else {
                str = split[0] + "." + split[1];
            }
            return str;
        }
        return text + ".00";
    }

    // Builds one row of label/value text pairs.
    private static LinearLayout createPriceRow(Context context, String[] labels, int[] colors, String[] values, int textSize) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(DisplayUtil.dpToPx(context, 2), 0, 0, 0);
        linearLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        int index = 0;
        // labels.length sets the number of pairs, and index always equals pair; colors and values
        // need at least that many entries, or the indexing throws ArrayIndexOutOfBoundsException.
        for (int pair = 0; pair < labels.length; pair++) {
            // Each pair adds a white label at an even child position and its colored value at the
            // next odd one; the layout listener in applyPivotLayout relies on odd positions being
            // values.
            for (int column = 0; column < 2; column++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (column == 0) {
                    // Only the first label sits 2dp from the row start; later labels get 9dp to
                    // separate the pairs, and each value sits 3dp after its label.
                    if (pair == 0) {
                        textParams.setMargins(DisplayUtil.dpToPx(context, 2), 0, 0, 0);
                    } else {
                        textParams.setMargins(DisplayUtil.dpToPx(context, 9), 0, 0, 0);
                    }
                    textView.setText(labels[index]);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textParams.setMargins(DisplayUtil.dpToPx(context, 3), 0, 0, 0);
                    textView.setText(String.valueOf(values[index]));
                    textView.setTextColor(colors[index]);
                }
                textView.setLayoutParams(textParams);
                // The unit is pixels, so callers pass sizes already converted from dp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setGravity(Gravity.CENTER);
                textView.invalidate();
                linearLayout.addView(textView);
            }
            index++;
        }
        return linearLayout;
    }

    /**
     * Takes prices laid out as [high, low, close] and returns the levels in display order as
     * two-decimal strings: 5 for CDP_LINE, 7 for PIVOT_LINE, 3 for THIRD_STAGE, and null for any
     * other type.
     */
    public static String[] calculatePivotLabels(int type, float[] prices) {
        String[] labels;
        float highPrice = prices[0];
        float lowPrice = prices[1];
        float closePrice = prices[2];
        // Going through String.valueOf keeps the short float text, so 9.1f becomes 9.1 rather than
        // its long binary expansion; a NaN or infinite price makes this constructor throw
        // NumberFormatException.
        BigDecimal highValue = new BigDecimal(String.valueOf(highPrice));
        BigDecimal lowValue = new BigDecimal(String.valueOf(lowPrice));
        BigDecimal closeValue = new BigDecimal(String.valueOf(closePrice));
        if (type == DiagramNC.ReferenceLineType.CDP_LINE.ordinal()) {
            BigDecimal two = new BigDecimal("2");
            BigDecimal four = new BigDecimal("4");
            // CDP is (high + low + 2 * close) / 4, cut to 4 decimals toward zero because rounding
            // mode 1 is ROUND_DOWN. For high 10, low 8 and close 9: CDP is 9, AH is 9 + 2 = 11, NH
            // is 18 - 8 = 10, NL is 18 - 10 = 8 and AL is 9 - 2 = 7.
            BigDecimal cdp = highValue.add(lowValue).add(closeValue.multiply(two)).divide(four, 4, 1);
            float cdpPrice = cdp.floatValue();
            float ah = cdp.add(highValue.subtract(lowValue)).floatValue();
            float nh = cdp.multiply(two).subtract(lowValue).floatValue();
            float nl = cdp.multiply(two).subtract(highValue).floatValue();
            float al = cdp.subtract(highValue.subtract(lowValue)).floatValue();
            labels = new String[]{formatPrice(ah), formatPrice(nh), formatPrice(cdpPrice), formatPrice(nl), formatPrice(al)};
        } else if (type == DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal()) {
            BigDecimal two = new BigDecimal("2");
            BigDecimal three = new BigDecimal("3");
            // The pivot is (high + low + close) / 3, cut to 4 decimals toward zero. For high 10,
            // low 8 and close 9: P is 9, R3 is 10 + 2 * 1 = 12, R2 is 9 + 2 = 11, R1 is 10, S1 is
            // 8, S2 is 7 and S3 is 8 - 2 * 1 = 6.
            BigDecimal pivot = highValue.add(lowValue).add(closeValue).divide(three, 4, 1);
            float pivotPrice = pivot.floatValue();
            float resistance3 = highValue.add(pivot.subtract(lowValue).multiply(two)).floatValue();
            float resistance2 = pivot.add(highValue.subtract(lowValue)).floatValue();
            float resistance1 = pivot.multiply(two).subtract(lowValue).floatValue();
            float support1 = pivot.multiply(two).subtract(highValue).floatValue();
            float support2 = pivot.subtract(highValue.subtract(lowValue)).floatValue();
            float support3 = lowValue.subtract(highValue.subtract(pivot).multiply(two)).floatValue();
            labels = new String[]{formatPrice(resistance3), formatPrice(resistance2), formatPrice(resistance1), formatPrice(pivotPrice), formatPrice(support1), formatPrice(support2), formatPrice(support3)};
        } else if (type == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal()) {
            BigDecimal ratio = new BigDecimal("1.382");
            BigDecimal two = new BigDecimal("2");
            // The outer levels reach 1.382 times the range up from the low and down from the high.
            // For high 10 and low 8, the range 2 times 1.382 is 2.764, so the upper level 10.764
            // shows as 10.76, the middle as 9.00, and the lower level 7.236 as 7.23 after
            // truncation.
            float upper = lowValue.add(highValue.subtract(lowValue).multiply(ratio)).floatValue();
            float middle = highValue.add(lowValue).divide(two, 4, 1).floatValue();
            labels = new String[]{formatPrice(upper), formatPrice(middle), formatPrice(highValue.subtract(highValue.subtract(lowValue).multiply(ratio)).floatValue())};
        } else {
            // Any other type, CHART_TREND among them, yields null; the layout methods below index
            // into the result only for the three handled types.
            labels = null;
        }
        return labels;
    }

    /**
     * Parses the display strings back, so each value carries the same two-decimal truncation as
     * the text (7.236 becomes 7.23f); the labels must be non-null, so only the three handled types
     * work here.
     */
    public static float[] calculatePivotValues(int type, float[] prices) {
        String[] labels = calculatePivotLabels(type, prices);
        float[] values = new float[labels.length];
        int index = 0;
        while (labels.length > index) {
            values[index] = new BigDecimal(labels[index]).floatValue();
            index++;
        }
        return values;
    }

    // Rebuilds the price rows, removing any rows added before.
    public static void applyPivotLayout(Context context, View view, int type, float[] prices, boolean expanded) {
        ImageView closeButton = view.findViewById(ViewIds.close_btn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // The close button becomes 20dp square. Its top margin is 3dp only for an expanded dialog
        // whose type is not CHART_TREND, and 1dp otherwise; the right margin ends at 7dp in every
        // branch.
        layoutParams.height = DisplayUtil.dpToPx(context, 20);
        layoutParams.width = DisplayUtil.dpToPx(context, 20);
        if (expanded) {
            if (type != DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 3);
                layoutParams.rightMargin = DisplayUtil.dpToPx(context, 7);
            } else {
                layoutParams.topMargin = layoutParams.rightMargin = DisplayUtil.dpToPx(context, 1);
                layoutParams.rightMargin = DisplayUtil.dpToPx(context, 7);
            }
        } else {
            layoutParams.topMargin = layoutParams.rightMargin = DisplayUtil.dpToPx(context, 1);
            layoutParams.rightMargin = DisplayUtil.dpToPx(context, 7);
        }
        closeButton.setLayoutParams(layoutParams);
        LinearLayout parentLayout = view.findViewById(ViewIds.parent_layout);
        // Rows from an earlier call are found by their fixed ids anywhere under view.
        LinearLayout topRow = view.findViewById(topLayoutId);
        LinearLayout bottomRow = view.findViewById(bottomLayoutId);
        // Taking out the old rows first keeps repeated calls from stacking extra rows.
        if (bottomRow != null) {
            bottomRow.removeAllViews();
            parentLayout.removeView(bottomRow);
            bottomRow = null;
        }
        if (topRow != null) {
            topRow.removeAllViews();
            // The top row's tag holds the listener that was registered with it, so removing it
            // here stops parent_layout from collecting one more listener on each call; a tag of
            // any other type makes the cast throw.
            parentLayout.removeOnLayoutChangeListener((View.OnLayoutChangeListener) topRow.getTag());
            parentLayout.removeView(topRow);
            topRow = null;
        }
        // 12dp converted to pixels, matching the pixel unit that createPriceRow applies.
        int textSize = DisplayUtil.dpToPx(context, 12);
        String[] calculatePivotLabels = calculatePivotLabels(type, prices);
        // Expanded CDP and pivot layouts put the resistances and the centre on the top row and the
        // supports below; collapsed layouts put every level in one row. THIRD_STAGE always uses
        // one row, and any other type builds no row.
        if (type == DiagramNC.ReferenceLineType.CDP_LINE.ordinal()) {
            if (expanded) {
                // Red marks levels above the centre and green those below, while the centre value
                // gets its own color constant.
                topRow = createPriceRow(context, new String[]{"AH:", "NH:", "CDP:"}, new int[]{Color.RED, Color.RED, -949209}, new String[]{calculatePivotLabels[0], calculatePivotLabels[1], calculatePivotLabels[2]}, textSize);
                bottomRow = createPriceRow(context, new String[]{"NL:", "AL:"}, new int[]{Color.GREEN, Color.GREEN}, new String[]{calculatePivotLabels[3], calculatePivotLabels[4]}, textSize);
            } else {
                topRow = createPriceRow(context, new String[]{"AH:", "NH:", "CDP:", "NL:", "AL:"}, new int[]{Color.RED, Color.RED, -949209, Color.GREEN, Color.GREEN}, calculatePivotLabels, textSize);
            }
        } else if (type == DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal()) {
            if (expanded) {
                topRow = createPriceRow(context, new String[]{"R3:", "R2:", "R1:", "P:"}, new int[]{Color.RED, Color.RED, Color.RED, -949209}, new String[]{calculatePivotLabels[0], calculatePivotLabels[1], calculatePivotLabels[2], calculatePivotLabels[3]}, textSize);
                bottomRow = createPriceRow(context, new String[]{"S1:", "S2:", "S3:"}, new int[]{Color.GREEN, Color.GREEN, Color.GREEN}, new String[]{calculatePivotLabels[4], calculatePivotLabels[5], calculatePivotLabels[6]}, textSize);
            } else {
                topRow = createPriceRow(context, new String[]{"R3:", "R2:", "R1:", "P:", "S1:", "S2:", "S3:"}, new int[]{Color.RED, Color.RED, Color.RED, -949209, Color.GREEN, Color.GREEN, Color.GREEN}, calculatePivotLabels, textSize);
            }
        } else if (type == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal()) {
            topRow = createPriceRow(context, new String[]{"上關價:", "中關價:", "下關價:"}, new int[]{Color.RED, -949209, Color.GREEN}, calculatePivotLabels, textSize);
        }
        // Collapsed mode narrows the header views by editing their percent layout info in place;
        // nothing here sets those values back when expanded is true.
        if (!expanded) {
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.time_tv).getLayoutParams()).getPercentLayoutInfo().leftMarginPercent = 0.005f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.time_tv).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.time).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.07f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.deal_tv).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.deal).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.1f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.imgUpDn).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.upDnPrice).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.15f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.vol_tv).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
        }
        // The new top row takes topLayoutId so that the next call can find and remove it.
        if (topRow != null) {
            topRow.setId(topLayoutId);
            parentLayout.addView(topRow);
            // Value text shrinks from 12dp to this 10dp when the first row is judged to reach the
            // right edge.
            final int valueTextSize = DisplayUtil.dpToPx(context, 10);
            // Aligns later rows with the first price row and shrinks the values when that row reaches the right edge.
            View.OnLayoutChangeListener rowListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LinearLayout parent = (LinearLayout) changedView;
                    // Child 1 of parent_layout is taken as the first price row and every later
                    // child as another row; with fewer than two children nothing happens.
                    if (parent.getChildCount() > 1) {
                        LinearLayout firstRow = (LinearLayout) parent.getChildAt(1);
                        TextView lastView = (TextView) firstRow.getChildAt(firstRow.getChildCount() - 1);
                        // The edge test uses exact float equality between the last view's right
                        // edge within its row and the parent's right coordinate.
                        Boolean overflow = Boolean.valueOf(lastView.getX() + ((float) lastView.getWidth()) == ((float) parent.getRight()));
                        int rowIndex = 1;
                        while (parent.getChildCount() > rowIndex) {
                            LinearLayout row = (LinearLayout) parent.getChildAt(rowIndex);
                            int childIndex = 0;
                            while (row.getChildCount() > childIndex) {
                                // Rows after the first copy each child's x from the same position
                                // in the first row, lining labels and values up in columns. This
                                // needs the first row to have at least as many children, which the
                                // two-row layouts give: 6 over 4 and 8 over 6.
                                if (rowIndex > 1) {
                                    row.getChildAt(childIndex).setX(((LinearLayout) parent.getChildAt(1)).getChildAt(childIndex).getX());
                                }
                                // Odd positions hold values, so only the values shrink and the
                                // labels keep 12dp.
                                if (overflow.booleanValue() && childIndex % 2 != 0) {
                                    ((TextView) row.getChildAt(childIndex)).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
                                }
                                childIndex++;
                            }
                            rowIndex++;
                        }
                    }
                }
            };
            // Keeping the listener in the tag is what lets the next call remove it.
            topRow.setTag(rowListener);
            parentLayout.addOnLayoutChangeListener(rowListener);
        }
        // The bottom row is added after the top row, so it follows it in parent_layout.
        if (bottomRow != null) {
            bottomRow.setId(bottomLayoutId);
            parentLayout.addView(bottomRow);
        }
    }

    // Like applyPivotLayout, but keeps rows that are already present instead of replacing them.
    public static void applyPivotLayoutKeep(Context context, View view, int type, float[] prices, boolean expanded) {
        ImageView closeButton = view.findViewById(ViewIds.close_btn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.height = DisplayUtil.dpToPx(context, 20);
        layoutParams.width = DisplayUtil.dpToPx(context, 20);
        if (expanded) {
            if (type != DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 3);
                layoutParams.rightMargin = DisplayUtil.dpToPx(context, 7);
            } else {
                layoutParams.topMargin = layoutParams.rightMargin = DisplayUtil.dpToPx(context, 1);
                layoutParams.rightMargin = DisplayUtil.dpToPx(context, 7);
            }
        } else {
            layoutParams.topMargin = layoutParams.rightMargin = DisplayUtil.dpToPx(context, 1);
            layoutParams.rightMargin = DisplayUtil.dpToPx(context, 7);
        }
        closeButton.setLayoutParams(layoutParams);
        LinearLayout parentLayout = view.findViewById(ViewIds.parent_layout);
        // For the three handled types the rows found here are replaced by freshly built ones
        // below; for any other type a found top row stays in topRow and is treated as the existing
        // row.
        LinearLayout topRow = view.findViewById(topLayoutId);
        LinearLayout bottomRow = view.findViewById(bottomLayoutId);
        int textSize = DisplayUtil.dpToPx(context, 12);
        String[] calculatePivotLabels = calculatePivotLabels(type, prices);
        if (type == DiagramNC.ReferenceLineType.CDP_LINE.ordinal()) {
            if (expanded) {
                topRow = createPriceRow(context, new String[]{"AH:", "NH:", "CDP:"}, new int[]{Color.RED, Color.RED, -949209}, new String[]{calculatePivotLabels[0], calculatePivotLabels[1], calculatePivotLabels[2]}, textSize);
                bottomRow = createPriceRow(context, new String[]{"NL:", "AL:"}, new int[]{Color.GREEN, Color.GREEN}, new String[]{calculatePivotLabels[3], calculatePivotLabels[4]}, textSize);
            } else {
                topRow = createPriceRow(context, new String[]{"AH:", "NH:", "CDP:", "NL:", "AL:"}, new int[]{Color.RED, Color.RED, -949209, Color.GREEN, Color.GREEN}, calculatePivotLabels, textSize);
            }
        } else if (type == DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal()) {
            if (expanded) {
                topRow = createPriceRow(context, new String[]{"R3:", "R2:", "R1:", "P:"}, new int[]{Color.RED, Color.RED, Color.RED, -949209}, new String[]{calculatePivotLabels[0], calculatePivotLabels[1], calculatePivotLabels[2], calculatePivotLabels[3]}, textSize);
                bottomRow = createPriceRow(context, new String[]{"S1:", "S2:", "S3:"}, new int[]{Color.GREEN, Color.GREEN, Color.GREEN}, new String[]{calculatePivotLabels[4], calculatePivotLabels[5], calculatePivotLabels[6]}, textSize);
            } else {
                topRow = createPriceRow(context, new String[]{"R3:", "R2:", "R1:", "P:", "S1:", "S2:", "S3:"}, new int[]{Color.RED, Color.RED, Color.RED, -949209, Color.GREEN, Color.GREEN, Color.GREEN}, calculatePivotLabels, textSize);
            }
        } else if (type == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal()) {
            topRow = createPriceRow(context, new String[]{"上關價:", "中關價:", "下關價:"}, new int[]{Color.RED, -949209, Color.GREEN}, calculatePivotLabels, textSize);
        }
        if (!expanded) {
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.time_tv).getLayoutParams()).getPercentLayoutInfo().leftMarginPercent = 0.005f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.time_tv).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.time).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.07f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.deal_tv).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.deal).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.1f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.imgUpDn).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.upDnPrice).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.15f;
            ((PercentRelativeLayout.LayoutParams) view.findViewById(ViewIds.vol_tv).getLayoutParams()).getPercentLayoutInfo().widthPercent = 0.03f;
        }
        if (topRow != null) {
            topRow.setId(topLayoutId);
            // The fresh row is attached only when no view with topLayoutId is already under
            // parent_layout; otherwise the row on screen keeps its old text and the fresh one is
            // dropped.
            if (parentLayout.findViewById(topLayoutId) == null) {
                parentLayout.addView(topRow);
            }
            final int valueTextSize = DisplayUtil.dpToPx(context, 10);
            // Aligns later rows with the first price row and shrinks the values when that row reaches the right edge.
            View.OnLayoutChangeListener rowListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LinearLayout parent = (LinearLayout) changedView;
                    if (parent.getChildCount() > 1) {
                        LinearLayout firstRow = (LinearLayout) parent.getChildAt(1);
                        TextView lastView = (TextView) firstRow.getChildAt(firstRow.getChildCount() - 1);
                        Boolean overflow = Boolean.valueOf(lastView.getX() + ((float) lastView.getWidth()) == ((float) parent.getRight()));
                        int rowIndex = 1;
                        while (parent.getChildCount() > rowIndex) {
                            LinearLayout row = (LinearLayout) parent.getChildAt(rowIndex);
                            int childIndex = 0;
                            while (row.getChildCount() > childIndex) {
                                if (rowIndex > 1) {
                                    row.getChildAt(childIndex).setX(((LinearLayout) parent.getChildAt(1)).getChildAt(childIndex).getX());
                                }
                                if (overflow.booleanValue() && childIndex % 2 != 0) {
                                    ((TextView) row.getChildAt(childIndex)).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
                                }
                                childIndex++;
                            }
                            rowIndex++;
                        }
                    }
                }
            };
            // The listener is registered only when topRow is a direct child of parent_layout,
            // which is either a fresh row just attached or an existing row kept from the lookup; a
            // dropped fresh row has no parent, so it gets no listener.
            if (topRow.getParent() == parentLayout) {
                topRow.setTag(rowListener);
                parentLayout.addOnLayoutChangeListener(rowListener);
            }
        }
        // Likewise, the bottom row is added only when no view with bottomLayoutId exists.
        if (bottomRow != null && parentLayout.findViewById(bottomLayoutId) == null) {
            bottomRow.setId(bottomLayoutId);
            parentLayout.addView(bottomRow);
        }
    }

    public int getSpacing() {
        return this.spacing;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Called once by showWithCallback after the rows are built, with the dialog and the same
     * value, data and flag that were passed in.
     */
    public interface OnActionListener {
        void onAction(PivotDialog dialog, int value, NCData data, boolean flag);
    }

    /**
     * Reads the current fields, so setPrices, setReferenceLineType and setExpanded must be called
     * first; the method itself does not call show().
     */
    public void showWithCallback(int layoutResId, final int value, final NCData data, final boolean flag, int backgroundResId, final OnActionListener listener) {
        DisplayUtil.dpToPx(this.context, 12);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView,
        // because Android throws if a feature is requested after content is added.
        requestWindowFeature(1);
        setContentView(layoutResId);
        ((LinearLayout) findViewById(ViewIds.parent_layout)).setBackground(this.context.getResources().getDrawable(backgroundResId));
        findViewById(ViewIds.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel dismisses the dialog and fires any cancel listener that is set.
                PivotDialog.this.cancel();
            }
        });
        // The decor view contains the content, so applyPivotLayout can find parent_layout,
        // close_btn and the percent header views through it.
        applyPivotLayout(this.context, getWindow().getDecorView(), this.referenceLineType, new float[]{this.high, this.low, this.close}, this.expanded);
        // The listener runs synchronously after the rows exist and receives the arguments
        // unchanged.
        listener.onAction(this, value, data, flag);
    }

    /**
     * Takes effect at the next showWithCallback or refresh.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Works only after showWithCallback has set the content view, since parent_layout is looked up
     * on each call; the padding goes on top and bottom and sets left and right to zero.
     */
    public void setVerticalPadding(int padding) {
        ((LinearLayout) findViewById(ViewIds.parent_layout)).setPadding(0, padding, 0, padding);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Expects an ordinal of DiagramNC.ReferenceLineType; any type other than CDP_LINE, PIVOT_LINE
     * or THIRD_STAGE shows no price rows.
     */
    public void setReferenceLineType(int type) {
        this.referenceLineType = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Reads [high, low, close] from the first three elements, the order calculatePivotLabels
     * expects; a shorter array throws, and any further elements are ignored.
     */
    public void setPrices(float[] prices) {
        this.high = prices[0];
        this.low = prices[1];
        this.close = prices[2];
    }

    /**
     * Can run repeatedly because applyPivotLayout removes earlier rows and their listener before
     * adding new ones; it needs showWithCallback to have set the content view first.
     */
    public void refresh() {
        applyPivotLayout(this.context, getWindow().getDecorView(), this.referenceLineType, new float[]{this.high, this.low, this.close}, this.expanded);
    }
}
