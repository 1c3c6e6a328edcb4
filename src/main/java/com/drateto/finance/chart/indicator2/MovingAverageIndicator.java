/*
 * Chart layer that draws several lines over price data: the first three come from columns 0, 2 and
 * 4 of a ChartDataTable, and each further line is a simple moving average of closing prices from
 * the ChartDataSet over the period MaParams gives it. Values are worked out lazily, point by
 * point, into values[line][point], with validFlags marking usable entries and computedFlags
 * marking points already done. setParams, setData, updateData and setDataSource all call
 * recalculate, which drops every cached value, so the next computeRange, drawChart, getTrend or
 * formatValue call recomputes what it reads.
 */
package com.drateto.finance.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.drateto.finance.chart.ChartArea;
import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartPoint;
import com.drateto.finance.chart.ChartRenderer;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;

import java.text.DecimalFormat;

public class MovingAverageIndicator extends AbstractIndicator {
    public static String displayName = "法人成本&MA";
    public static String shortName = "法人成本\nMA";
    public static String[] groupNames = new String[]{"外資", "投信", "主力"};
    private MaParams styleParams;
    private int[] periods;
    private double[][] values;
    private boolean[] computedFlags;
    private boolean[][] validFlags;
    private int pointCount;
    private int totalLines;
    private int[] colors;
    private ChartDataSet series = null;
    private DecimalFormat priceFormatter = new DecimalFormat("0.00");
    private DecimalFormat volumeFormat = new DecimalFormat("0");
    ChartDataTable dataSource;
    Paint markerPaint = new Paint();

    /**
     * The params are built for style -1, and the style field keeps the base default of -1.
     */
    public MovingAverageIndicator() {
        setParams(new MaParams(-1));
    }

    public MovingAverageIndicator(int style) {
        setStyle(style);
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
        setParams(new MaParams(style));
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    /**
     * Runs under the object lock and allocates fresh arrays sized totalLines by the series size,
     * discarding every earlier result; with no series it only sets pointCount to 0 and leaves the
     * arrays as they were.
     */
    private synchronized void recalculate() {
        pointCount = 0;
        if (series == null) {
            return;
        }
        pointCount = series.size();
        values = new double[totalLines][pointCount];
        validFlags = new boolean[totalLines][pointCount];
        computedFlags = new boolean[pointCount];
    }

    /**
     * Negative indexes are ignored, which lets drawChart start one point before the anchor. For an
     * MA line of period 5, point 4 averages the closes of points 0 to 4, and points before
     * period-1 stay invalid.
     */
    private void computeAt(int index) {
        if (index < 0) {
            return;
        }
        if (computedFlags[index]) {
            return;
        }
        computedFlags[index] = true;
        for (int line = 0; line < totalLines; line++) {
            // The first three lines come from the data table, the rest are moving averages.
            if (line < 3) {
                if (dataSource == null || dataSource.getRowCount() <= index || dataSource.getRow(index) == null) {
                    // With no table row for this point yet, the point is left unmarked so a later
                    // call tries again, while the MA lines are still filled in this pass.
                    computedFlags[index] = false;
                    continue;
                }

                int realIdx = Math.max(0, line * 2);
                if (dataSource.getValue(index, realIdx) == null || dataSource.getValue(index, realIdx).equals("-")) {
                    validFlags[line][index] = false;
                    continue;
                }
                validFlags[line][index] = true;
                values[line][index] = Double.parseDouble(dataSource.getValue(index, realIdx));
            } else if (index >= periods[line] - 1) {
                double sum = 0;
                for (int i = 0; i < periods[line]; i++) {
                    sum += series.getClose(index - i);
                }
                validFlags[line][index] = true;
                values[line][index] = sum / periods[line];
            } else {
                validFlags[line][index] = false;
            }
        }
    }

    /**
     * Needs a MaParams with at least three lines, since the first three slots are always written.
     * Those three get period 0, the rest take the period at the same position in
     * styleParams.periods, and colour slots match line numbers.
     */
    @Override
    public void setParams(IndicatorParams params) {
        styleParams = (MaParams) params;
        totalLines = 0;
        for (int i = 0; i < styleParams.lines.length; i++) {
            totalLines++;
        }
        colors = new int[totalLines];
        periods = new int[totalLines];
        for (int i = 0; i < 3; i++) {
            colors[i] = i;
            periods[i] = 0;
        }
        for (int i = 3; i < colors.length; i++) {
            colors[i] = i;
            periods[i] = styleParams.periods[i];
        }
        recalculate();
    }

    /**
     * Only MA lines widen the range, starting from whatever result already holds, so ranges from
     * earlier layers are kept. Each line starts at the larger of its period and the anchor.
     */
    @Override
    public void computeRange(ChartArea info, ChartArea dimension,
                             ChartSelection selection, ChartPoint result) {
        if (series == null || pointCount <= 0) {
            return;
        }
        for (int line = 3; line < periods.length; line++) {
            int start = Math.max(periods[line], selection.anchor);
            int end = Math.min(pointCount - 1, selection.anchor + info.width / selection.step + 1);
            for (int i = start; i <= end; i++) {
                computeAt(i);
                result.x = Math.max(result.x, values[line][i]);
                result.y = Math.min(result.y, values[line][i]);
            }
        }
    }

    @Override
    public void setData(ChartData data) {
        if (data instanceof ChartDataSet) {
            series = (ChartDataSet) data;
            recalculate();
        }
    }

    @Override
    public void drawChart(Canvas canvas, ChartArea info,
                          ChartSelection selection, ChartPoint result) {
        if (series == null || pointCount <= 0) {
            return;
        }
        int lastIndex = pointCount - 1;
        int endIdx = Math.min(lastIndex, selection.anchor + info.width / selection.step + 1);
        // Starting one point before the anchor fills the value a line needs to enter at the left
        // edge of the view.
        for (int i = selection.anchor - 1; i <= endIdx; i++) {
            computeAt(i);
        }

        markerPaint.reset();
        markerPaint.setStrokeWidth(2);

        // When reversed, markers are placed relative to the selected point, or the last point if
        // none is selected; otherwise always relative to the last point.
        int maxIdx;
        if (reversed) {
            maxIdx = (selection.index == -1 ? pointCount - 1 : selection.index);
        } else {
            maxIdx = pointCount - 1;
        }

        for (int line = 0; line < totalLines; line++) {
            if (styleParams.isVisible(line) && styleParams.lineEnabled[line]) {
                ChartRenderer.drawBrokenLineSeries(canvas, ChartRenderer.getPrimaryColor(colors[line]),
                        info.width, info.height, selection,
                        result, values[line], periods[line], false);

                if (styleParams.showMarker[line]) {
                    // 在均線起算的位置畫出三角形標記
                    int index = maxIdx - periods[line] + 1 - selection.anchor;
                    float pos = selection.step * index;
                    float limit = selection.step * (index + 1) - selection.count;
                    float top = pos + limit;
                    top /= 2;

                    float bottom = info.height + 0 - selection.step / 2;
                    float y = info.height;

                    markerPaint.setColor(ChartRenderer.getPrimaryColor(colors[line]));
                    canvas.drawLine(pos, y, top, bottom, markerPaint);
                    canvas.drawLine(limit, y, top, bottom, markerPaint);
                }
            }
        }
    }

    /**
     * Left empty so the base class's default value labels are not drawn for this layer.
     */
    @Override
    public void drawOverlay(Canvas canvas, ChartArea dimension,
                            ChartSelection selection, ChartPoint result) {
    }

    public String getLabel(int index, ChartSelection selection) {
        StringBuffer sb = new StringBuffer();
        if (index < 3) {
            sb.append(groupNames[index]);
        } else {
            sb.append("MA").append(periods[index]);
        }
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Returns 0 without data or when the selected point is invalid; otherwise compares the point
     * with the one before it, computing both on demand, giving -1 for a fall and 1 for a rise.
     */
    @Override
    public int getTrend(int index, ChartSelection selection) {
        int best = selection.index;
        if (best == -1) {
            best = pointCount - 1;
        }
        if (values == null || validFlags == null
                || values.length == 0 || pointCount == 0) {
            return 0;
        }
        computeAt(best);
        if (!validFlags[index][best]) {
            return 0;
        }

        if (series != null) {
            if (pointCount > 0) {
                computeAt(best);
                double value = values[index][best];
                if (best > 0) {
                    computeAt(best - 1);
                    double last = values[index][best - 1];
                    if (last > value) {
                        return -1;
                    } else if (last < value) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Missing data or an invalid point gives "-". A zero on one of the first three lines gives
     * "--" under style 1 and a fixed text otherwise; other values under 10000 get two decimals
     * (9999.5 gives "9999.50") and larger ones none (12345.6 gives "12346").
     */
    @Override
    public String formatValue(int index, ChartSelection selection) {
        int best = selection.index;
        if (best == -1) {
            best = pointCount - 1;
        }
        if (values == null || validFlags == null
                || values.length == 0 || pointCount == 0) {
            return "-";
        }
        computeAt(best);
        if (!validFlags[index][best]) {
            return "-";
        }
        StringBuffer sb = new StringBuffer();
        if (series != null) {
            if (pointCount > 0) {
                if (best > pointCount) {
                    return "";
                }
                computeAt(best);
                double value = values[index][best];
                if (index < 3 && value == 0) {
                    if (style == 1) {
                        sb.append("--");
                    } else {
                        sb.append("不支援");
                    }
                } else if (value < 10000) {
                    sb.append(priceFormatter.format(value));
                } else {
                    sb.append(volumeFormat.format(value));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public int getFormatCount() {
        return totalLines;
    }

    @Override
    public int toColorIndex(int dataIndex) {
        return colors[dataIndex];
    }

    /**
     * Either branch stores the argument, null included, and the cache is then cleared so table
     * columns are read again.
     */
    public void setDataSource(ChartDataTable dataSource) {
        if (dataSource != null) {
            this.dataSource = dataSource;
        } else {
            this.dataSource = null;
        }
        recalculate();
    }

    @Override
    public void updateData(ChartData data, int index) {
        if (data instanceof ChartDataSet) {
            this.series = (ChartDataSet) data;
            this.recalculate();
        }
    }

    @Override
    public IndicatorParams getParams() {
        return this.styleParams;
    }

    @Override
    public IndicatorParams createDefaultParams() {
        return new MaParams(this.style);
    }
}
