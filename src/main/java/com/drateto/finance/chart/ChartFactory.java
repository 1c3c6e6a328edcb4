/*
 * Turns integer ids into chart objects through three static switches: create constructs a new
 * indicator, createSized applies a size either through a constructor or through setStyle on what
 * create returns, and createRenderer supplies a parameter set. Any id without a case yields null.
 * The ids createRenderer knows are a small subset of those create knows, so a valid indicator can
 * still come with a null parameter set. The ids sit in four ranges: 2 to 4, 100 to 113, 201 to 215
 * and 301 to 343.
 */
package com.drateto.finance.chart;

import com.drateto.finance.chart.indicator.MarginPurchaseChart;
import com.drateto.finance.chart.indicator.InsiderHoldRatioIndicator;
import com.drateto.finance.chart.indicator.LegalFuturesIndicator;
import com.drateto.finance.chart.indicator.MainSalesIndicator;
import com.drateto.finance.chart.indicator.MonthlyIncomeChart;
import com.drateto.finance.chart.indicator.MonthlyIncreaseChart;
import com.drateto.finance.chart.indicator.OptionAmountIndicator;
import com.drateto.finance.chart.indicator.OptionOpenIndicator;
import com.drateto.finance.chart.indicator.SmallPlayerHoldRatioIndicator;
import com.drateto.finance.chart.indicator.SmallSalesIndicator;
import com.drateto.finance.chart.indicator.TotalOpenChart;
import com.drateto.finance.chart.indicator.TotalRateIndicator;
import com.drateto.finance.chart.indicator.ForeignHoldingChart;
import com.drateto.finance.chart.indicator.FuturesAmountIndicator;
import com.drateto.finance.chart.indicator.BuyerDifferenceChart;
import com.drateto.finance.chart.indicator2.PriceLineIndicator;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.TowerIndicator;
import com.drateto.finance.chart.indicator2.VolumeIndicator;
import com.drateto.finance.chart.indicator2.WilliamsIndicator;
import com.drateto.finance.chart.indicator2.MfiIndicator;
import com.drateto.finance.chart.indicator2.ObvIndicator;
import com.drateto.finance.chart.indicator2.WrIndicator;
import com.drateto.finance.chart.indicator2.CmoIndicator;
import com.drateto.finance.chart.indicator2.DmaIndicator;
import com.drateto.finance.chart.indicator2.MacdIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;

/**
 * Holds no fields, and its three methods are static and keep no record of what they built, so each
 * create call returns a new object.
 */
public class ChartFactory
{
    /**
     * Returns a new indicator for id, or null for any id without a case, such as 1, 5 or 114, so
     * callers must check the result before use. Classes are named either fully qualified or
     * through the imports, and each name resolves to the package given there.
     */
    public static final AbstractIndicator create(int id)
    {
        // Every branch must assign a subtype of the indicator2 AbstractIndicator, which the
        // compiler checks, including for classes from the indicator package.
        com.drateto.finance.chart.indicator2.AbstractIndicator indicator;

        // Case order carries no meaning, and Java rejects duplicate labels at compile time, so a
        // new id must not reuse any listed here.
        switch (id)
        {
            // Ids 201 to 215 all come from the indicator2 package, and each of them also has a
            // case in createRenderer.
            case 201:
                indicator = new com.drateto.finance.chart.indicator2.VolumeIndicator();
                break;
            case 202:
                indicator = new com.drateto.finance.chart.indicator2.KdIndicator();
                break;
            case 203:
                indicator = new com.drateto.finance.chart.indicator2.CciIndicator();
                break;
            case 204:
                indicator = new com.drateto.finance.chart.indicator2.MacdIndicator();
                break;
            case 205:
                indicator = new com.drateto.finance.chart.indicator2.DmiIndicator();
                break;
            case 206:
                indicator = new com.drateto.finance.chart.indicator2.BiasIndicator();
                break;
            case 207:
                indicator = new com.drateto.finance.chart.indicator2.WrIndicator();
                break;
            case 208:
                indicator = new com.drateto.finance.chart.indicator2.MfiIndicator();
                break;
            case 209:
                // ObvIndicator is named through its import, which resolves to indicator2 like the
                // qualified names around it.
                indicator = new ObvIndicator();
                break;
            case 210:
                indicator = new com.drateto.finance.chart.indicator2.StochasticIndicator();
                break;
            case 211:
                indicator = new com.drateto.finance.chart.indicator2.MomentumIndicator();
                break;
            case 212:
                indicator = new com.drateto.finance.chart.indicator2.ArIndicator();
                break;
            case 213:
                indicator = new com.drateto.finance.chart.indicator2.BrIndicator();
                break;
            case 214:
                indicator = new com.drateto.finance.chart.indicator2.VrIndicator();
                break;
            case 215:
                indicator = new com.drateto.finance.chart.indicator2.Stock();
                break;
            // Ids 100 to 113 also use indicator2 classes; of these, only 101, 102, 104, 108, 112
            // and 113 have parameter sets in createRenderer.
            case 100:
                indicator = new com.drateto.finance.chart.indicator2.VolumeRatioIndicator();
                break;
            case 101:
                indicator = new com.drateto.finance.chart.indicator2.PriceLineIndicator();
                break;
            case 102:
                indicator = new com.drateto.finance.chart.indicator2.BollingerBand();
                break;
            case 103:
                indicator = new com.drateto.finance.chart.indicator2.RsiIndicator();
                break;
            case 104:
                indicator = new com.drateto.finance.chart.indicator2.SarIndicator();
                break;
            case 105:
                indicator = new com.drateto.finance.chart.indicator2.DmaIndicator();
                break;
            case 106:
                indicator = new com.drateto.finance.chart.indicator2.WilliamsIndicator();
                break;
            case 107:
                indicator = new com.drateto.finance.chart.indicator2.AdIndicator();
                break;
            case 108:
                indicator = new com.drateto.finance.chart.indicator2.EomIndicator();
                break;
            case 109:
                indicator = new com.drateto.finance.chart.indicator2.AtrIndicator();
                break;
            case 110:
                indicator = new com.drateto.finance.chart.indicator2.CmoIndicator();
                break;
            case 111:
                indicator = new com.drateto.finance.chart.indicator2.VolumeAccumulationIndicator();
                break;
            case 112:
                indicator = new com.drateto.finance.chart.indicator2.EmaIndicator();
                break;
            case 113:
                // Id 113 built here uses the no-argument constructor; createSized builds the same
                // class with a size instead.
                indicator = new com.drateto.finance.chart.indicator2.MovingAverageIndicator();
                break;
            // Ids 2, 3 and 4 have no case in createRenderer, so their parameter set is null.
            case 2:
                indicator = new com.drateto.finance.chart.indicator2.CandleIndicator();
                break;
            case 3:
                indicator = new com.drateto.finance.chart.indicator2.OhlcIndicator();
                break;
            case 4:
                indicator = new com.drateto.finance.chart.indicator2.RocIndicator();
                break;
            // Ids 301 to 343 come from the indicator package, except 329, whose TowerIndicator
            // import is from indicator2; only 329, 330 and 331 have parameter sets.
            case 301:
                indicator = new com.drateto.finance.chart.indicator.ForeignIoIndicator();
                break;
            case 302:
                indicator = new com.drateto.finance.chart.indicator.InvestmentIoIndicator();
                break;
            case 303:
                indicator = new com.drateto.finance.chart.indicator.DealersIOIndicator();
                break;
            case 304:
                indicator = new com.drateto.finance.chart.indicator.LegalIOIndicator();
                break;
            case 305:
                indicator = new com.drateto.finance.chart.indicator.ForeignDealIndicator();
                break;
            case 306:
                indicator = new com.drateto.finance.chart.indicator.InvestmentDealIndicator();
                break;
            case 307:
                indicator = new com.drateto.finance.chart.indicator.DealersDealIndicator();
                break;
            case 308:
                indicator = new com.drateto.finance.chart.indicator.LegalDealIndicator();
                break;
            case 309:
                indicator = new com.drateto.finance.chart.indicator.BullishIOIndicator();
                break;
            case 310:
                indicator = new com.drateto.finance.chart.indicator.LegalRatioChart();
                break;
            case 311:
                indicator = new com.drateto.finance.chart.indicator.BullishRemainIndicator();
                break;
            case 312:
                indicator = new com.drateto.finance.chart.indicator.BearishRemainIndicator();
                break;
            case 313:
                indicator = new com.drateto.finance.chart.indicator.BullishDealIndicator();
                break;
            case 314:
                indicator = new com.drateto.finance.chart.indicator.MarginRatioChart();
                break;
            case 315:
                indicator = new TotalRateIndicator();
                break;
            case 316:
                indicator = new com.drateto.finance.chart.indicator.BullishRateIndicator();
                break;
            case 317:
                indicator = new com.drateto.finance.chart.indicator.BearishRateIndicator();
                break;
            case 318:
                indicator = new com.drateto.finance.chart.indicator.DealerRatioChart();
                break;
            case 319:
                indicator = new com.drateto.finance.chart.indicator.ShortRatioChart();
                break;
            case 320:
                indicator = new LegalFuturesIndicator();
                break;
            case 321:
                indicator = new TotalOpenChart();
                break;
            case 322:
                indicator = new MonthlyIncomeChart();
                break;
            case 323:
                indicator = new MonthlyIncreaseChart();
                break;
            case 324:
                indicator = new com.drateto.finance.chart.indicator.ForeignHoldingChart();
                break;
            case 325:
                indicator = new com.drateto.finance.chart.indicator.MarginPurchaseChart();
                break;
            case 326:
                indicator = new FuturesAmountIndicator();
                break;
            case 327:
                indicator = new OptionOpenIndicator();
                break;
            case 328:
                indicator = new OptionAmountIndicator();
                break;
            case 329:
                indicator = new TowerIndicator();
                break;
            case 330:
                indicator = new com.drateto.finance.chart.indicator.BigPlayerHoldRatioIndicator();
                break;
            case 331:
                indicator = new SmallPlayerHoldRatioIndicator();
                break;
            case 332:
                indicator = new InsiderHoldRatioIndicator();
                break;
            case 333:
                indicator = new MainSalesIndicator();
                break;
            case 334:
                indicator = new BuyerDifferenceChart();
                break;
            case 335:
                indicator = new com.drateto.finance.chart.indicator.PointIndicator();
                break;
            case 336:
                indicator = new SmallSalesIndicator();
                break;
            case 337:
                indicator = new com.drateto.finance.chart.indicator.DayTradingVolIndicator();
                break;
            case 338:
                indicator = new com.drateto.finance.chart.indicator.DayTradingVolRatioIndicator();
                break;
            case 339:
                indicator = new com.drateto.finance.chart.indicator.MarginTradingVolIndicator();
                break;
            case 340:
                indicator = new com.drateto.finance.chart.indicator.MarginVolumeRatio();
                break;
            case 341:
                indicator = new com.drateto.finance.chart.indicator.StockBorrowSellIndicator();
                break;
            case 342:
                indicator = new com.drateto.finance.chart.indicator.StockBorrowBalanceChart();
                break;
            case 343:
                indicator = new com.drateto.finance.chart.indicator.StockBorrowIndicator();
                break;
            // Unknown ids land here and return null rather than throwing, so a bad id only shows
            // up where the result is used.
            default:
                indicator = null;
                break;
        }

        // The single return after the switch hands back whatever the matched branch, or default,
        // assigned.
        return indicator;
    }

    /**
     * Builds the indicator for indicatorId with a size applied. For 113 with size 20, the
     * constructor receives 20 and setStyle is not called. For 204 with size 20, create builds the
     * MacdIndicator and setStyle(20) follows.
     */
    public static final AbstractIndicator createSized(int indicatorId, int size)
    {
        AbstractIndicator indicator;
        // The default label comes first but only matches ids without a case; 113 jumps straight to
        // its case and, as the last label, needs no break.
        switch (indicatorId)
        {
            default:
                indicator = null;
                break;
            case 113:
                // Passing size to the constructor is the only sizing this id gets, since the
                // non-null result skips the setStyle branch below.
                indicator = new com.drateto.finance.chart.indicator2.MovingAverageIndicator(size);
        }

        // Null here means the id has no sized constructor. If create also returns null, as for id
        // 1, setStyle throws NullPointerException, so only ids that create knows may be passed.
        if (indicator == null)
        {
            indicator = create(indicatorId);
            indicator.setStyle(size);
        }

        return indicator;
    }

    /**
     * Returns the parameter set for id, or null for any id without a case, including many that
     * create handles, such as 100, 103 and 301. Some cases construct the object directly; others
     * take it from the indicator class's static defaultParams method.
     */
    public static final IndicatorParams createRenderer(int id)
    {
        com.drateto.finance.chart.indicator2.IndicatorParams indParams;

        // This switch is kept apart from create, so an indicator that takes parameters needs a
        // case in both, under the same id.
        switch (id)
        {
            case 201:
                // Ids 201, 204, 207, 208, 210 and 211 delegate to defaultParams on the indicator
                // class; the other ids in this range call a constructor.
                indParams = com.drateto.finance.chart.indicator2.VolumeIndicator.defaultParams();
                break;
            case 202:
                indParams = new com.drateto.finance.chart.indicator2.KdParam();
                break;
            case 203:
                indParams = new com.drateto.finance.chart.indicator2.CciParams();
                break;
            case 204:
                indParams = com.drateto.finance.chart.indicator2.MacdIndicator.defaultParams();
                break;
            case 205:
                indParams = new com.drateto.finance.chart.indicator2.DmiParam();
                break;
            case 206:
                indParams = new com.drateto.finance.chart.indicator2.BiasParams();
                break;
            case 207:
                indParams = com.drateto.finance.chart.indicator2.WrIndicator.defaultParams();
                break;
            case 208:
                indParams = com.drateto.finance.chart.indicator2.MfiIndicator.defaultParams();
                break;
            case 209:
                indParams = new com.drateto.finance.chart.indicator2.ObvParam();
                break;
            case 210:
                indParams = com.drateto.finance.chart.indicator2.StochasticIndicator.defaultParams();
                break;
            case 211:
                indParams = com.drateto.finance.chart.indicator2.MomentumIndicator.defaultParams();
                break;
            case 212:
                indParams = new com.drateto.finance.chart.indicator2.ArParams();
                break;
            case 213:
                indParams = new com.drateto.finance.chart.indicator2.BrParams();
                break;
            case 214:
                indParams = new com.drateto.finance.chart.indicator2.VrParams();
                break;
            case 215:
                indParams = new com.drateto.finance.chart.indicator2.PsyParam();
                break;
            // These six cases are the only ids from the 100 range with parameter sets; they are
            // not in numeric order, which the switch does not need.
            case 101:
                indParams = new com.drateto.finance.chart.indicator2.BbiParams();
                break;
            case 102:
                indParams = new com.drateto.finance.chart.indicator2.BBandParams();
                break;
            case 108:
                indParams = new com.drateto.finance.chart.indicator2.EomParam();
                break;
            case 104:
                indParams = new com.drateto.finance.chart.indicator2.SarParams();
                break;
            case 112:
                indParams = new com.drateto.finance.chart.indicator2.EmaParam();
                break;
            case 113:
                indParams = new com.drateto.finance.chart.indicator2.MaParams();
                break;
            // From the 300 range only 329, 330 and 331 return parameter sets; 330 and 331 use
            // classes from the indicator package, and 329 uses one from indicator2.
            case 329:
                indParams = new com.drateto.finance.chart.indicator2.TowerParams();
                break;
            case 330:
                indParams = new com.drateto.finance.chart.indicator.BigPlayerHoldRatioParam();
                break;
            case 331:
                indParams = new com.drateto.finance.chart.indicator.SmallPlayerHoldRatioParam();
                break;
            // Any other id returns null; as the last label it needs no break.
            default:
                indParams = null;
        }

        // Unknown ids give the caller null, not an empty parameter set.
        return indParams;
    }
}
