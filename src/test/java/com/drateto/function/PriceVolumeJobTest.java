package com.drateto.function;

import static org.junit.Assert.assertTrue;

import com.drateto.kzh.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubs.server.StubData;

/**
 * Job 14 from the app's start: a drateto link opens the stock's detail page after the login; its
 * title menu's 分價量 opens the price-volume tabs (config NEW_MINUTE_PRICE_ENABLE), whose 分價量
 * lists the prices the stock traded at today, high first, as the stand-in's trades give them; its
 * 內外盤分價 then shows each price with the larger of its inside and outside share of the
 * stand-in's AApv row; 買賣盤差 draws the day's price chart above its volume charts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PriceVolumeJobTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    @Test
    @Config(instrumentedPackages = "start.job14")
    public void job14PriceVolumeAndInsideOutsideSharesOfThePickedStock() throws Exception {
        try (AppDriver d = new AppDriver()) {
            StubData.Stock stock = d.servers.data.stocks.get("2330");
            d.startToDetail(stock.code);
            assertTrue(d.screenText(), d.answer("走勢,分價量"));
            assertShowsRows(d, prices(d, stock), false);

            assertTrue(d.screenText(), d.answer("內外盤分價"));
            assertShowsRows(d, prices(d, stock), true);

            assertTrue(d.screenText(), d.answer("買賣盤差"));
            ChartJobsTest.assertChartDrawn(d);
        }
    }

    /** The stock's traded prices high first, each with its inside and outside volume (the stand-in's AApv rows). */
    static TreeMap<BigDecimal, long[]> prices(AppDriver d, StubData.Stock stock) {
        TreeMap<BigDecimal, long[]> rows = new TreeMap<>(java.util.Collections.reverseOrder());
        for (StubData.Bar b : d.servers.data.intraday(stock)) {
            long[] v = rows.computeIfAbsent(BigDecimal.valueOf(b.close).setScale(2, RoundingMode.HALF_UP), k -> new long[2]);
            v[b.close < b.open ? 0 : 1] += b.volume;
        }
        return rows;
    }

    /**
     * The screen lists the first rows' prices in order (ignoring the 高/低/開/收/現 labels); with
     * shares, each price is followed by the larger of its inside and outside share.
     */
    static void assertShowsRows(AppDriver d, TreeMap<BigDecimal, long[]> rows, boolean shares) {
        List<String> lines = new ArrayList<>();
        for (String line : d.screenText().split("\n")) lines.add(line.trim());
        List<String> expected = new ArrayList<>();
        int n = 0;
        for (Map.Entry<BigDecimal, long[]> row : rows.entrySet()) {
            if (n++ == 6) break;
            expected.add(row.getKey().toPlainString());
            if (shares) {
                long in = row.getValue()[0], out = row.getValue()[1];
                double share = Math.max(in, out) * 100.0 / (in + out);
                expected.add(share == 100.0 ? "100%" : new DecimalFormat("0.0").format(share) + "%");
            }
        }
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            if (Arrays.asList("高", "低", "開", "收", "現").contains(line)) continue;
            if (line.matches("\\d+\\.\\d\\d") || (shares && line.matches("[\\d.]+%") && !shown.isEmpty())) shown.add(line);
        }
        String joined = String.join(",", shown);
        assertTrue(expected + " not listed:\n" + d.screenText(), joined.contains(String.join(",", expected)));
    }
}
