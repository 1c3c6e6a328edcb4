/*
 * Base for chart indicator layers: it keeps the settings every indicator shares (parameters,
 * number formats, label format strings, the stock, line width, reversal flag) and offers helpers
 * that subclasses call with their own cached value tables. The helpers pick a point from a
 * ChartSelection, where an index of -1 means the latest point. They then format it into a label,
 * compare it with the point before to give a trend of -1, 0 or 1, or scan the visible window for a
 * value range. isValid, formatValueText and trendForRow read cache[point][line], while
 * formatLabel, trendAt and the two range methods read cache[line][point].
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartLayer;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartResources;
import com.drateto.variable.object.STKItem;

import java.text.DecimalFormat;
import java.util.Properties;

public abstract class AbstractIndicator implements ChartLayer {
    protected IndicatorParams params;
    protected boolean enabled;
    protected int style;
    protected int lineCount;
    protected DecimalFormat valueFormat;
    protected DecimalFormat priceFormat;
    protected String[] labelFormats;
    protected String[] alternateFormats;
    protected STKItem stock;
    protected ChartData chartData;
    protected int decimalPlaces;
    protected Paint paint;
    protected String name;
    protected String description;
    protected int index;
    protected double baseValue;
    protected int lineWidth;
    protected boolean reversed;
    protected int offset = 0;

    /**
     * Loaded once when the class is initialised and shared by every indicator; pageLabel is read
     * from it under the key PAGE.
     */
    protected static Properties properties;
    public static final String pageLabel;
    static {
        properties = ChartResources.getProperties();
        pageLabel = properties.getProperty("PAGE");
    }

    /**
     * Starts disabled with style -1 and two decimals; valueFormat is the very DecimalFormat object
     * held in priceFormat until setDecimals replaces it with a new one.
     */
    public AbstractIndicator() {
        priceFormat = new DecimalFormat("0.00");
        valueFormat = priceFormat;
        decimalPlaces = 2;
        paint = new Paint();
        name = "";
        description = "";
        baseValue = 0;
        lineWidth = 0;
        lineCount = 0;
        params = null;
        enabled = false;
        style = -1;
        reversed = false;
    }

    public void setStyle(int s) {
        style = s;
    }


    public abstract void setParams(IndicatorParams indicatorParams);


    /**
     * Text size of the value labels. The labels take it from index (drawOverlay passes index to
     * ChartRenderer as the font size).
     */
    @Override
    public void setTextSize(int size) {
        index = size;
    }

    public void setLineWidth(int value) {
        lineWidth = value;
    }

    public IndicatorParams getParams() {
        return params;
    }

    public void setEnabled(Boolean value) {
        enabled = value;
    }

    public void setStock(STKItem stt) {
        stock = stt;
    }

    /**
     * The colour depends only on the line index; the selection is ignored.
     */
    public int getColor(int index, ChartSelection selection) {
        return ChartRenderer.getThemeColor(index);
    }

    protected Rect getBounds(ChartArea dimensions) {
        if (dimensions == null)
            return null;
        return new Rect(0, 0, dimensions.width, dimensions.height);
    }

    @Override
    public void drawOverlay(Canvas canvas, ChartArea dimensions,
                            ChartSelection selection, ChartPoint range) {
        ChartRenderer.drawValueLabelsDefault(canvas, dimensions, selection, range, index, lineWidth,
                valueFormat);
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Builds the pattern from the digit count, so 3 gives "0.000" and 0 gives "0"; a negative
     * count falls back to two decimals while decimalPlaces still keeps the negative number.
     */
    public void setDecimals(int digits) {
        this.decimalPlaces = digits;
        if (digits == 0) {
            valueFormat = new DecimalFormat("0");
        } else if (digits > 0) {
            StringBuilder sb = new StringBuilder("0.");
            for (int i = 0; i < this.decimalPlaces; i++) {
                sb.append("0");
            }
            valueFormat = new DecimalFormat(sb.toString());
        } else {
            valueFormat = new DecimalFormat("0.00");
        }
    }

    /**
     * Writes the same field as setTextSize, so the later of the two calls decides the size
     * drawOverlay passes on.
     */
    @Override
    public void setIndex(int value) {
        index = value;
    }

    /**
     * Answers whether line index has a value at the selected row of validFlags, taking the last
     * row of cache when nothing is selected; a null or empty cache gives false.
     */
    protected boolean isValid(int index, ChartSelection selection,
                              double[][] cache, boolean[][] validFlags) {
        if (cache == null || validFlags == null || cache.length == 0) {
            return false;
        }
        int best = selection.index;
        if (best == -1) {
            best = cache.length - 1;
        }
        return validFlags[best][index];
    }

    public boolean isHidden(int index) {
        return false;
    }

    /**
     * Hidden lines always use labelFormats; other lines use alternateFormats when those are set
     * and the stock code is one of the two listed codes.
     */
    protected String formatEmpty(int index) {
        if (isHidden(index)) {
            return String.format(labelFormats[index], "--");
        }
        if (alternateFormats != null && stock != null
                && (stock.code.equals("POW00") || stock.code.equals("OTC00"))) {
            return String.format(alternateFormats[index], "--");
        } else {
            return String.format(labelFormats[index], "--");
        }
    }

    /**
     * With selection.index 3 and index 1 it formats cache[3][1] with valueFormat and puts the text
     * into the chosen format string. A null cache or any exception, such as an index past the
     * array ends, yields the "--" label instead.
     */
    protected String formatValueText(int index, ChartSelection selection,
                                     double[][] cache) {
        try {
            if (cache == null) {
                if (alternateFormats != null && stock != null
                        && (stock.code.equals("POW00") || stock.code.equals("OTC00"))) {
                    return String.format(alternateFormats[index], "--");
                } else {
                    return String.format(labelFormats[index], "--");
                }
            }
            int entry = selection.index;
            if (entry == -1) {
                entry = cache.length - 1;
            }
            double val = cache[entry][index];
            if (alternateFormats != null && stock != null
                    && (stock.code.equals("POW00") || stock.code.equals("OTC00"))) {
                return String.format(alternateFormats[index],
                        valueFormat.format(val));
            } else {
                return String.format(labelFormats[index],
                        valueFormat.format(val));
            }
        } catch (Exception e) {
            if (alternateFormats != null && stock != null
                    && (stock.code.equals("POW00") || stock.code.equals("OTC00"))) {
                return String.format(alternateFormats[index], "--");
            } else {
                return String.format(labelFormats[index], "--");
            }
        }
    }

    /**
     * Reads cache[line][point], unlike formatValueText; without a selection the last column is
     * used, so rows of length 120 give point 119. An empty cache, a negative point or an exception
     * (after printing its stack trace) gives the "--" label, always through labelFormats.
     */
    protected String formatLabel(int index, ChartSelection selection,
                                 double[][] cache) {
        if (cache == null || cache.length == 0) {
            return String.format(labelFormats[index], "--");
        }
        try {
            int entry;
            if (selection.hasIndex()) {
                entry = selection.index;
            } else {
                entry = cache[0].length - 1;
            }
            if (entry >= 0) {
                double val = cache[index][entry];
                return String.format(labelFormats[index],
                        valueFormat.format(val));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(labelFormats[index], "--");
    }

    public int getFormatCount() {
        return labelFormats.length;
    }

    /**
     * Previous 5.0 and current 4.2 give -1, equal values give 0. At point 0 the read of column -1
     * throws and is swallowed, as is any other exception, so the result stays 0.
     */
    protected int trendAt(int index, ChartSelection selection, double[][] cache) {
        int before = 0;
        try {
            int entry;
            if (selection.hasIndex()) {
                entry = selection.index;
            } else {
                entry = cache[0].length - 1;
            }
            double current = cache[index][entry];
            double previous = cache[index][entry - 1];
            if (previous > current) {
                before = -1;
            } else if (previous < current) {
                before = 1;
            }
        } catch (Exception e) {
        }
        return before;
    }

    /**
     * Same comparison as trendAt but on cache[row][line], with -1 meaning the last row and an
     * explicit guard that leaves row 0 at 0.
     */
    protected int trendForRow(int indicatorLine, ChartSelection selection,
                              double[][] cache) {
        int before = 0;
        try {
            int entry = selection.index;
            if (entry == -1) {
                entry = cache.length - 1;
            }
            double current = cache[entry][indicatorLine];
            if (entry > 0) {
                double previous = cache[entry - 1][indicatorLine];
                if (previous > current) {
                    before = -1;
                } else if (previous < current) {
                    before = 1;
                }
            }
        } catch (Exception e) {
        }
        return before;
    }

    public int getTrend(int index, ChartSelection selection) {
        return 0;
    }

    public String getShortName() {
        return this.getName();
    }

    public void computeMinMax(ChartArea info, ChartArea dimension,
                              ChartSelection selection, ChartPoint result, double[][] cc) {
        if (null == this.chartData) return;
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;

        int start = Math.max(0, selection.anchor);
        int end = Math.min(cc[0].length - 1, selection.anchor + info.width / selection.step + 1);
        for (int c = 0; c < this.lineCount; c++) {
            for (int i = start; i <= end; i++) {
                try {
                    max = Math.max(max, cc[c][i]);
                    min = Math.min(min, cc[c][i]);

                } catch (Exception e) {
                    // An exception sets the range to 0..1 and stops only the current line; later
                    // lines keep widening it from there.
                    min = 0;
                    max = 1;
                    break;
                }
            }
        }

        result.x = max;
        result.y = min;
    }

    /**
     * Finds the visible extremes the same way as computeMinMax, then mirrors them around zero
     * using the larger magnitude.
     */
    public void computeSymmetricRange(ChartArea info, ChartArea dimension,
                                      ChartSelection selection, ChartPoint result, double[][] cc) {
        if (null == this.chartData) return;
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;

        int start = Math.max(0, selection.anchor);
        int end = Math.min(cc[0].length - 1, selection.anchor + info.width / selection.step + 1);
        for (int c = 0; c < this.lineCount; c++) {
            for (int i = start; i <= end; i++) {
                try {
                    max = Math.max(max, cc[c][i]);
                    min = Math.min(min, cc[c][i]);

                } catch (Exception e) {
                    min = 0;
                    max = 1;
                    break;
                }
            }
        }

        // Make the range symmetric around zero.
        if (Math.abs(min) > Math.abs(max)) {
            // Example: min -3 and max 2 give -3..3, while min -1 and max 4 give -4..4.
            min = Math.abs(min) * -1;
            max = Math.abs(min);
        } else {
            max = Math.abs(max);
            min = max * -1;
        }

        result.x = max;
        result.y = min;
    }

    public abstract String formatValue(int index, ChartSelection selection);

    /**
     * Identity mapping from line to colour slot; MovingAverageIndicator overrides it with its own
     * table.
     */
    public int toColorIndex(int index) {
        return index;
    }

    public abstract IndicatorParams createDefaultParams();
}
