/*
 * Keeps one user's technical-chart setup: a fixed catalogue of indicator formulas, the formulas
 * the user prefers for the main and sub charts, layout flags, view sizes, and each indicator's
 * saved parameters, all held in a PreferenceStore. The constructor opens the store, renames keys
 * from an earlier client id to the current user key once per user, and then calls loadConfig.
 * loadConfig reads the config properties, builds the active formula lists through loadFormulas,
 * and restores the preferred lists from a JSON string or, if there is none, from older per-value
 * keys. initCharts and getChart make indicator parameters for each formula and each of nine
 * arrangement styles and restore them through loadChartState; saveAll, saveParams and
 * saveConfigJson write JSON back and commit it. The formula tables and prefStore are static, so
 * every instance shares them and the newest constructor decides which store they all use.
 */
package com.drateto.function.chartconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.drateto.finance.chart.ChartFactory;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.ChartResources;
import com.drateto.finance.chart.indicator.BearishRateIndicator;
import com.drateto.finance.chart.indicator.BearishRemainIndicator;
import com.drateto.finance.chart.indicator.BigPlayerHoldRatioIndicator;
import com.drateto.finance.chart.indicator.BuyerDifferenceChart;
import com.drateto.finance.chart.indicator.BullishDealIndicator;
import com.drateto.finance.chart.indicator.BullishIOIndicator;
import com.drateto.finance.chart.indicator.BullishRateIndicator;
import com.drateto.finance.chart.indicator.BullishRemainIndicator;
import com.drateto.finance.chart.indicator.DayTradingVolIndicator;
import com.drateto.finance.chart.indicator.DayTradingVolRatioIndicator;
import com.drateto.finance.chart.indicator.DealerRatioChart;
import com.drateto.finance.chart.indicator.DealersDealIndicator;
import com.drateto.finance.chart.indicator.DealersIOIndicator;
import com.drateto.finance.chart.indicator.ForeignDealIndicator;
import com.drateto.finance.chart.indicator.ForeignHoldingChart;
import com.drateto.finance.chart.indicator.ForeignIoIndicator;
import com.drateto.finance.chart.indicator.FuturesAmountIndicator;
import com.drateto.finance.chart.indicator.InsiderHoldRatioIndicator;
import com.drateto.finance.chart.indicator.InvestmentDealIndicator;
import com.drateto.finance.chart.indicator.InvestmentIoIndicator;
import com.drateto.finance.chart.indicator.LegalDealIndicator;
import com.drateto.finance.chart.indicator.LegalFuturesIndicator;
import com.drateto.finance.chart.indicator.LegalIOIndicator;
import com.drateto.finance.chart.indicator.LegalRatioChart;
import com.drateto.finance.chart.indicator.MainSalesIndicator;
import com.drateto.finance.chart.indicator.MarginPurchaseChart;
import com.drateto.finance.chart.indicator.MarginRatioChart;
import com.drateto.finance.chart.indicator.MarginTradingVolIndicator;
import com.drateto.finance.chart.indicator.MarginVolumeRatio;
import com.drateto.finance.chart.indicator.MonthlyIncomeChart;
import com.drateto.finance.chart.indicator.MonthlyIncreaseChart;
import com.drateto.finance.chart.indicator.OptionAmountIndicator;
import com.drateto.finance.chart.indicator.OptionOpenIndicator;
import com.drateto.finance.chart.indicator.PointIndicator;
import com.drateto.finance.chart.indicator.ShortRatioChart;
import com.drateto.finance.chart.indicator.SmallPlayerHoldRatioIndicator;
import com.drateto.finance.chart.indicator.SmallSalesIndicator;
import com.drateto.finance.chart.indicator.StockBorrowBalanceChart;
import com.drateto.finance.chart.indicator.StockBorrowIndicator;
import com.drateto.finance.chart.indicator.StockBorrowSellIndicator;
import com.drateto.finance.chart.indicator.TotalOpenChart;
import com.drateto.finance.chart.indicator.TotalRateIndicator;
import com.drateto.finance.chart.indicator2.AbstractIndicator;
import com.drateto.finance.chart.indicator2.AdIndicator;
import com.drateto.finance.chart.indicator2.AdvanceKdIndicator;
import com.drateto.finance.chart.indicator2.ArIndicator;
import com.drateto.finance.chart.indicator2.AtrIndicator;
import com.drateto.finance.chart.indicator2.BiasIndicator;
import com.drateto.finance.chart.indicator2.BollingerBand;
import com.drateto.finance.chart.indicator2.BrIndicator;
import com.drateto.finance.chart.indicator2.CandleIndicator;
import com.drateto.finance.chart.indicator2.CciIndicator;
import com.drateto.finance.chart.indicator2.CmoIndicator;
import com.drateto.finance.chart.indicator2.DmaIndicator;
import com.drateto.finance.chart.indicator2.DmiIndicator;
import com.drateto.finance.chart.indicator2.EmaIndicator;
import com.drateto.finance.chart.indicator2.EomIndicator;
import com.drateto.finance.chart.indicator2.IndicatorParams;
import com.drateto.finance.chart.indicator2.KdIndicator;
import com.drateto.finance.chart.indicator2.MacdIndicator;
import com.drateto.finance.chart.indicator2.MfiIndicator;
import com.drateto.finance.chart.indicator2.MomentumIndicator;
import com.drateto.finance.chart.indicator2.MovingAverageIndicator;
import com.drateto.finance.chart.indicator2.ObvIndicator;
import com.drateto.finance.chart.indicator2.OhlcIndicator;
import com.drateto.finance.chart.indicator2.PriceLineIndicator;
import com.drateto.finance.chart.indicator2.RocIndicator;
import com.drateto.finance.chart.indicator2.RsiIndicator;
import com.drateto.finance.chart.indicator2.SarIndicator;
import com.drateto.finance.chart.indicator2.Stock;
import com.drateto.finance.chart.indicator2.StochasticIndicator;
import com.drateto.finance.chart.indicator2.TowerIndicator;
import com.drateto.finance.chart.indicator2.VolumeAccumulationIndicator;
import com.drateto.finance.chart.indicator2.VolumeIndicator;
import com.drateto.finance.chart.indicator2.VolumeRatioIndicator;
import com.drateto.finance.chart.indicator2.VrIndicator;
import com.drateto.finance.chart.indicator2.WilliamsIndicator;
import com.drateto.finance.chart.indicator2.WrIndicator;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.utility.CommonUtility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

/**
 * An instance holds the settings for the user key it read at construction, and every preference
 * key it reads or writes ends with that key, so two instances for different users keep separate
 * values in the same store.
 */
public class TechChartConfig
{
	/**
	 * Filled lazily by loadConfig. loadFormulas dereferences it, so a loadConfig call must come
	 * before the first getFormulas or getFormulaGroups call.
	 */
	private static Properties techProps;
	/**
	 * Static and replaced by every constructor, so all instances, and the static methods, work on
	 * the store opened most recently.
	 */
	static private PreferenceStore prefStore;
	/**
	 * chartProps maps an indicator key to an inherit key, which loadChartState tries when the
	 * indicator has no JSON of its own.
	 */
	private static Properties baseProps = ChartResources.getBaseProps();
	private static Properties chartProps = ChartResources.getProperties();

	/**
	 * Group labels read from the base properties. The catalogue below captures these values when
	 * the class is initialised, and loadConfig compares TechFormula.group against them with ==.
	 * The match therefore relies on getProperty returning the same String object each time.
	 */
	public static String bargainingChipGroup = baseProps.getProperty("BARGAINING_CHIP");
	public static String priceAndVolumeGroup = baseProps.getProperty("PRICE_AND_VOLUME");
	public static String financeGroup = baseProps.getProperty("FINANCE");

	/**
	 * Active formulas picked from the catalogue by the TECH_FORMULA_ALL property. findFormula
	 * searches only this array, and each charts row lines up with one of its positions.
	 */
	private static TechFormula[] allFormulas;
	/**
	 * Index 0 holds the main formulas and index 1 the main-point formulas, each as a single row.
	 * Index 2 holds three rows, one for each sub type.
	 */
	private static TechFormula[][][] formulaGroups;

	/**
	 * The full catalogue. Config index lists refer to array positions, not to formulaId. The two
	 * differ: position 12 holds id 59, position 58 holds id 60 and position 59 holds id 61. From
	 * position 58 onward the position equals the id minus 2.
	 */
	private static final TechFormula[] formulas = new TechFormula[]
	{
		new TechFormula((byte) 1, 2, null, CandleIndicator.NAME),
		new TechFormula((byte) 2, 3, null, OhlcIndicator.formulaName),
		new TechFormula((byte) 3, 4, null, RocIndicator.NAME),
		new TechFormula((byte) 4, 101, null, PriceLineIndicator.NAME),
		new TechFormula((byte) 5, 102, null, BollingerBand.NAME),
		new TechFormula((byte) 6, 103, null, RsiIndicator.NAME),
		new TechFormula((byte) 7, 104, null, SarIndicator.SAR_NAME),
		new TechFormula((byte) 8, 201, priceAndVolumeGroup, VolumeIndicator.NAME),
		new TechFormula((byte) 9, 202, priceAndVolumeGroup, KdIndicator.NAME),
		new TechFormula((byte) 10, 203, priceAndVolumeGroup, CciIndicator.NAME),
		new TechFormula((byte) 11, 204, priceAndVolumeGroup, MacdIndicator.NAME),
		new TechFormula((byte) 12, 205, priceAndVolumeGroup, DmiIndicator.NAME),
		new TechFormula((byte) 59, 206, priceAndVolumeGroup, BiasIndicator.NAME),
		new TechFormula((byte) 14, 207, priceAndVolumeGroup, WrIndicator.NAME),
		new TechFormula((byte) 15, 208, priceAndVolumeGroup, MfiIndicator.NAME),
		new TechFormula((byte) 16, 209, priceAndVolumeGroup, ObvIndicator.displayName),
		new TechFormula((byte) 17, 210, priceAndVolumeGroup, StochasticIndicator.NAME),
		new TechFormula((byte) 18, 211, priceAndVolumeGroup, MomentumIndicator.NAME),
		new TechFormula((byte) 19, 212, priceAndVolumeGroup, ArIndicator.AR_NAME),
		new TechFormula((byte) 20, 213, priceAndVolumeGroup, BrIndicator.indicatorName),
		new TechFormula((byte) 21, 214, priceAndVolumeGroup, VrIndicator.indicatorName),

		new TechFormula((byte) 22, 301, bargainingChipGroup, ForeignIoIndicator.foreignIoTitle, 1, 3, "01", new int[]{1,1}),
		new TechFormula((byte) 23, 302, bargainingChipGroup, InvestmentIoIndicator.investmentIoName, 1, 3, "02", new int[]{1,1}),
		new TechFormula((byte) 24, 303, bargainingChipGroup, DealersIOIndicator.ioName, 1, 3, "03", new int[]{1,1}),
		new TechFormula((byte) 25, 304, bargainingChipGroup, LegalIOIndicator.legalIoName, 1, 3, "04", new int[]{1,1}),

		new TechFormula((byte) 26, 305, bargainingChipGroup, ForeignDealIndicator.foreignName, 1, 1, "05", new int[]{2}),
		new TechFormula((byte) 27, 306, bargainingChipGroup, InvestmentDealIndicator.investmentDealName, 1, 1, "06", new int[]{2}),
		new TechFormula((byte) 28, 307, bargainingChipGroup, DealersDealIndicator.dealName, 1, 1, "07", new int[]{2}),
		new TechFormula((byte) 29, 308, bargainingChipGroup, LegalDealIndicator.LegalDealName, 1, 1, "08", new int[]{2}),

		new TechFormula((byte) 30, 309, bargainingChipGroup, BullishIOIndicator.bullishIoName, 1, 3, "09", new int[]{2,2}),
		new TechFormula((byte) 31, 310, bargainingChipGroup, LegalRatioChart.NAME, 1, 3, "10", new int[]{1,1}),

		new TechFormula((byte) 32, 311, bargainingChipGroup, BullishRemainIndicator.bullishRemainTitle, 1, 3, "11", new int[]{1,1}),
		new TechFormula((byte) 33, 312, bargainingChipGroup, BearishRemainIndicator.bearishName, 1, 3, "12", new int[]{1,1}),
		new TechFormula((byte) 34, 313, bargainingChipGroup, BullishDealIndicator.bullishDealName, 1, 1, "13", new int[]{2}),
		new TechFormula((byte) 35, 314, bargainingChipGroup, MarginRatioChart.NAME, 1, 1, "14", new int[]{2}),
		new TechFormula((byte) 36, 315, bargainingChipGroup, TotalRateIndicator.totalRateTitle, 1, 3, "15", new int[]{2}),
		new TechFormula((byte) 37, 316, bargainingChipGroup, BullishRateIndicator.bullishRateTitle, 1, 3, "16", new int[]{2}),
		new TechFormula((byte) 38, 317, bargainingChipGroup, BearishRateIndicator.bearishRateName, 1, 3, "17", new int[]{2}),
		new TechFormula((byte) 39, 318, bargainingChipGroup, DealerRatioChart.NAME, 1, 3, "18", new int[]{1}),
		new TechFormula((byte) 40, 319, bargainingChipGroup, ShortRatioChart.NAME, 1, 3, "19", new int[]{2}),
		new TechFormula((byte) 41, 320, bargainingChipGroup, LegalFuturesIndicator.LegalFuturesName, 1, 1, "20", new int[]{1,1}),
		new TechFormula((byte) 42, 321, bargainingChipGroup, TotalOpenChart.totalOpenTitle, 1, 1, "21", new int[]{1,1}),
		new TechFormula((byte) 43, 325, bargainingChipGroup, MarginPurchaseChart.NAME, 1, "25", new int[]{1,1,1,1}),
		new TechFormula((byte) 44, 326, bargainingChipGroup, FuturesAmountIndicator.futuresAmountTitle, 1, "26", new int[]{1,1,1,1}),
		new TechFormula((byte) 45, 327, bargainingChipGroup, OptionOpenIndicator.optionOpenName, 1, "27", new int[]{1,1,1,1}),
		new TechFormula((byte) 46, 328, bargainingChipGroup, OptionAmountIndicator.NAME, 1, "28", new int[]{1,1,1,1}),
		new TechFormula((byte) 47, 322, financeGroup, MonthlyIncomeChart.monthlyIncomeTitle, 1, 2, "22", new int[]{2,2}),
		new TechFormula((byte) 48, 323, financeGroup, MonthlyIncreaseChart.monthlyIncreaseTitle, 1, 2, "23", new int[]{2}),
		new TechFormula((byte) 49, 324, financeGroup, ForeignHoldingChart.NAME, 1, 2, "24", new int[]{2}),
		new TechFormula((byte) 50, 215, priceAndVolumeGroup, Stock.NAME),
		new TechFormula((byte) 51, 100, priceAndVolumeGroup, VolumeRatioIndicator.NAME),
		new TechFormula((byte) 52, 105, priceAndVolumeGroup, DmaIndicator.NAME),
		new TechFormula((byte) 53, 106, priceAndVolumeGroup, WilliamsIndicator.NAME),
		new TechFormula((byte) 54, 107, priceAndVolumeGroup, AdIndicator.AD_NAME),
		new TechFormula((byte) 55, 108, priceAndVolumeGroup, EomIndicator.NAME),
		new TechFormula((byte) 56, 109, priceAndVolumeGroup, AtrIndicator.NAME),
		new TechFormula((byte) 57, 110, priceAndVolumeGroup, CmoIndicator.NAME),
		new TechFormula((byte) 58, 111, priceAndVolumeGroup, VolumeAccumulationIndicator.indicatorName),
		new TechFormula((byte) 60, 329, priceAndVolumeGroup, TowerIndicator.NAME),
		new TechFormula((byte) 61, 112, null, EmaIndicator.NAME),
		new TechFormula((byte) 62, 330, bargainingChipGroup, BigPlayerHoldRatioIndicator.BigPlayerHoldRatioName, 1, 4, "1", new int[]{2}),
		new TechFormula((byte) 63, 331, bargainingChipGroup, SmallPlayerHoldRatioIndicator.smallPlayerHoldRatioName, 1, 4, "2", new int[]{2}),
		new TechFormula((byte) 64, 332, bargainingChipGroup, InsiderHoldRatioIndicator.insiderHoldRatioName, 1, 2, "3", new int[]{2}),
		new TechFormula((byte) 65, 333, bargainingChipGroup, MainSalesIndicator.mainSalesTitle, 1, 1, "30", new int[]{1}),
		new TechFormula((byte) 66, 334, bargainingChipGroup, BuyerDifferenceChart.buyerDifferenceTitle, 1, 1, "31", new int[]{1}),
		new TechFormula((byte) 67, 113, null, MovingAverageIndicator.displayName),
		new TechFormula((byte) 68, 335, null, PointIndicator.NAME, 2, "18", new int[]{1,1,1}),
		new TechFormula((byte) 69, 336, bargainingChipGroup, SmallSalesIndicator.displayName, 1, 1, "37", new int[]{1}),
		new TechFormula((byte) 70, 337, bargainingChipGroup, DayTradingVolIndicator.NAME, 1, 3, "32", new int[]{1}),
		new TechFormula((byte) 71, 338, bargainingChipGroup, DayTradingVolRatioIndicator.NAME, 1, 3, "32", new int[]{2,2,2}),
		new TechFormula((byte) 72, 339, bargainingChipGroup, MarginTradingVolIndicator.marginTradingVolName, 1, 3, "33", new int[]{1}),
		new TechFormula((byte) 73, 340, bargainingChipGroup, MarginVolumeRatio.NAME, 1, 3, "33", new int[]{2,2,2}),
		new TechFormula((byte) 74, 341, bargainingChipGroup, StockBorrowSellIndicator.stockBorrowSellTitle, 1, 3, "34", new int[]{2,2,2,2}),
		new TechFormula((byte) 75, 342, bargainingChipGroup, StockBorrowBalanceChart.stockBorrowTitle, 1, 3, "35", new int[]{2,2,2,2}),
		new TechFormula((byte) 76, 343, bargainingChipGroup, StockBorrowIndicator.stockBorrowKey, 1, 3, "36", new int[]{2,2,2}),
	};
	/**
	 * Default main and sub lists, picked by catalogue position. Main is ids 4, 5, 6 and 61; sub is
	 * ids 8 to 12, then 25 and 22. reset and loadConfig add a default only when findFormula finds
	 * its id among the active formulas.
	 */
	private static TechFormula[][] defaultGroups = new TechFormula[][]
	{
		new TechFormula[]
		{
			formulas[3], formulas[4], formulas[5], formulas[59]
		}
		,
		new TechFormula[]
		{
			formulas[7], formulas[8], formulas[9], formulas[10]
			, formulas[11], formulas[24], formulas[21]
		}
	};

	// 自定義的版面配置.
	public byte layout = 0;
	/**
	 * Loaded from the JSON field, or from a legacy byte where 0 means false and any other value
	 * means true.
	 */
	public boolean hasFull = false;
	public boolean deductionCanMove = false;
	/**
	 * Two lists: index 0 is the preferred main formulas and index 1 the preferred sub formulas.
	 * They are saved as comma-joined formulaIds and rebuilt by loadConfig through findFormula.
	 */
	public ArrayList<TechFormula>[] preferredFormulas;
	/**
	 * Defaults to 2 when nothing is stored, and reset sets it back to 2.
	 */
	public byte refresh = 0;
	/**
	 * Overwritten in loadConfig by TechDiagramSubChart minus one. When that property is "0" or
	 * empty, the earlier value stays.
	 */
	private byte defaultLayout = 2;
	/**
	 * Parsed from TechDiagramHasFull. The JSON load treats only 1 as true, while reset treats any
	 * nonzero value as true.
	 */
	private byte defaultHasFull = 0;

	/**
	 * -1 means no saved value. loadParams restores -1 when nothing is stored or the JSON fails to
	 * parse.
	 */
	private int heightDnV = -1;
	private int heightDnH = -1;
	private int unitWidth = -1;
	private boolean maShareHoldingKBarIsShow = true;
	/**
	 * Nine show flags, stored by saveParams as a string such as "1,0,1,…" and parsed back by
	 * loadParams.
	 */
	private boolean[] smaShareHoldingContent = new boolean[9];

	/**
	 * First index is a position in allFormulas, second is an arrangement style from 0 to 8. Built
	 * by initCharts and filled lazily by getChart.
	 */
	private IndicatorParams[][] charts;
	public byte chartMain;
	public byte chartMainPoint;
	public byte chartSub1;
	public byte chartSub2;
	public byte chartSub3;

	private Context context = null;
	private String userKey;

	/**
	 * The order of steps matters. The user key and store must exist before the migration, and
	 * loadConfig runs last because it needs the store, the user key, the preferredFormulas array
	 * and the product-specific default groups.
	 */
	@SuppressWarnings("unchecked")
	public TechChartConfig(Context context)
	{
		this.context = context;
		this.userKey = UserKeyProvider.getUserKey();
		bargainingChipGroup = baseProps.getProperty("BARGAINING_CHIP");
		priceAndVolumeGroup = baseProps.getProperty("PRICE_AND_VOLUME");
		financeGroup =  baseProps.getProperty("FINANCE");
		preferredFormulas = new ArrayList[2];
		prefStore = new PreferenceStore(this.context);
		prefStore.open("TD_preferences");
		// one-time migration of keys stored under an older client id
		if (!prefStore.getString("trimedV1_" + this.userKey, "N").equals("Y"))
		{
			// Used only in the CPNO branch, where the old id is built as prodID + "_" + this
			// value.
			String imeiOrCPNO = PhoneInfo.imei;
			String clientId = "";
			// Counts stored view-parameter keys. Exactly one means its suffix can be taken as the
			// old client id; for example "TechParam_View_json_ABC" gives "ABC".
			int uniqueIDs = 0;
			for (Object o : prefStore.getAll().keySet())
			{
				String key = null;
				if (o instanceof String)
					key = (String) o;
				if (key != null)
				if (key.startsWith("TechParam_View_json_"))
				{
					uniqueIDs++;
					clientId = key.replace("TechParam_View_json_", "");
				}
					
			}
			// With none or several candidate keys, the old id is derived from CommonInfo.uniqueID
			// instead. When neither prefix matches, nothing is renamed.
			if (uniqueIDs == 1 && clientId != null && clientId.length() > 0)
			{
				
				migrateKeys(clientId, this.userKey);
			}
			else
			{			
				if (CommonInfo.uniqueID.startsWith("CPNO"))
				{
					clientId = CommonInfo.prodID + "_" + imeiOrCPNO;
					migrateKeys(clientId, this.userKey);
				}
				else if(CommonInfo.uniqueID.startsWith("G" + CommonInfo.prodID))
				{
					// Removes the G-and-product marker from the user key. For example, with prodID
					// "AB", the key "K_GAB9" becomes "K_9".
					clientId = this.userKey.replace("_G" + CommonInfo.prodID, "_");
					migrateKeys(clientId, this.userKey);
				}
			}
			// Written whether or not any key was renamed, so this whole block runs at most once
			// per user key.
			prefStore.saveString("trimedV1_" + this.userKey, "Y");
		}
		// Replaces the shared static defaults for every instance. It keeps the first five sub
		// defaults and drops ids 25 and 22.
		if (CommonInfo.productType == 100001)
		{
			TechChartConfig.defaultGroups = new TechFormula[][]
			{
				new TechFormula[]
				{
					formulas[3],formulas[4], formulas[5], formulas[59]
				}
				, new TechFormula[]
				{
					formulas[7]
					,formulas[8], formulas[9], formulas[10]
					,formulas[11]
				}
			};
		}
		loadConfig();
	}

	/**
	 * Renames every key whose text contains oldKey, replacing each occurrence with newKey, and
	 * applies the store once after the loop.
	 */
	private void migrateKeys(String oldKey, String newKey)
	{
		for (Object o : prefStore.getAll().keySet())
		{
			String key = null;
			if (o instanceof String)
			{
				key = (String) o;
				if (key.contains(oldKey))
				{
					String newName = key.replace(oldKey, newKey);
					boolean succeed = false;
					try
					{
						String val = prefStore.getString(key, "");
						// An empty string is not moved here, so such a key falls through to the
						// int branch below.
						if (val != null && val.length() > 0)
						{
							prefStore.putString(newName, val);
							prefStore.remove(key);
							succeed = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// not a string value: move it as an int
					if (!succeed)
					{
						try
						{
							// A missing int comes back as -1, and that -1 is written under the new
							// name.
							int ivalue = prefStore.getInt(key, -1);
							prefStore.putInt(newName,ivalue);
							prefStore.remove(key);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		prefStore.apply();
	}

	/**
	 * Builds the arrays on first use. techProps must already be loaded, as the note on that field
	 * describes.
	 */
	public static TechFormula[] getFormulas()
	{
		if(allFormulas == null)
		{
			loadFormulas();
		}
		return allFormulas;
	}

	public static TechFormula[][][] getFormulaGroups()
	{
		if(formulaGroups == null)
		{
			loadFormulas();
		}
		return formulaGroups;
	}

	/**
	 * Rebuilds every static formula array from five comma-separated lists of catalogue positions.
	 * For example, TECH_FORMULA_ALL = "0,12,59" gives the Candle (id 1), Bias (id 59) and EMA (id
	 * 61) entries. A missing property, or an entry that is not a number or is out of range, throws
	 * and is not caught here.
	 */
	public static void loadFormulas()
	{
		String[] nums = techProps.getProperty("TECH_FORMULA_ALL").split(",");
		allFormulas = new TechFormula[nums.length];
		for(int i = 0; i < nums.length; i++)
		{
			allFormulas[i] = formulas[Integer.parseInt(nums[i])];
		}
		formulaGroups = new TechFormula[3][][];
		String[] mainNums = techProps.getProperty("TECH_FORMULA_MAIN").split(",");
		String[] mainPointNums = techProps.getProperty("TECH_FORMULA_MAIN_POINT").split(",");
		String[] Sub1Nums = techProps.getProperty("TECH_FORMULA_SUB_TYPE1").split(",");
		String[] Sub2Nums = techProps.getProperty("TECH_FORMULA_SUB_TYPE2").split(",");
		String[] Sub3Nums = techProps.getProperty("TECH_FORMULA_SUB_TYPE3").split(",");
		// Array.newInstance with dimensions 1 and n gives a TechFormula[1][n], so main and main
		// point each get one row.
		formulaGroups[0] = (TechFormula[][]) Array.newInstance(TechFormula.class, 1, mainNums.length);
		for(int i = 0; i < mainNums.length; i++)
		{
			formulaGroups[0][0][i] = formulas[Integer.parseInt(mainNums[i])];
		}
		formulaGroups[1] = (TechFormula[][]) Array.newInstance(TechFormula.class, 1, mainPointNums.length);
		for(int i = 0; i < mainPointNums.length; i++)
		{
			formulaGroups[1][0][i] = formulas[Integer.parseInt(mainPointNums[i])];
		}
		// Sub types get three rows, each sized to its own property list.
		formulaGroups[2] = new TechFormula[3][];
		formulaGroups[2][0] = new TechFormula[Sub1Nums.length];
		for(int i = 0; i < Sub1Nums.length; i++)
		{
			formulaGroups[2][0][i] = formulas[Integer.parseInt(Sub1Nums[i])];
		}
		formulaGroups[2][1] = new TechFormula[Sub2Nums.length];
		for(int i = 0; i < Sub2Nums.length; i++)
		{
			formulaGroups[2][1][i] = formulas[Integer.parseInt(Sub2Nums[i])];
		}
		formulaGroups[2][2] = new TechFormula[Sub3Nums.length];
		for(int i = 0; i < Sub3Nums.length; i++)
		{
			formulaGroups[2][2][i] = formulas[Integer.parseInt(Sub3Nums[i])];
		}
	}

	/**
	 * Stores the view sizes, chart selections and share-holding flags as one JSON string under
	 * "TechParam_View_json_" plus the user key, then commits. Any exception is printed and that
	 * save is skipped.
	 */
	public void saveParams()
	{
		try
		{
			JSONObject json = new JSONObject();

			json.put("TechParam_HeightDnV", heightDnV);
			json.put("TechParam_HeightDnH", heightDnH);
			json.put("TechParam_UnitWidth", unitWidth);
			json.put("TechParam_ChartMain", chartMain);
			json.put("TechParam_ChartMainPoint", chartMainPoint);
			json.put("TechParam_ChartSub1", chartSub1);
			json.put("TechParam_ChartSub2", chartSub2);
			json.put("TechParam_ChartSub3", chartSub3);
			json.put("TechParam_MaShareHoldingKBarIsShow", maShareHoldingKBarIsShow);
			// Each flag adds ",1" or ",0". For example, true,false,true gives ",1,0,1", and
			// substring(1) then drops the leading comma to give "1,0,1". An empty flag array makes
			// substring(1) throw, and the catch ends the save.
			String smaShareHoldingStr = "";
			for (int i = 0; i < smaShareHoldingContent.length; i++)
			{
				if (smaShareHoldingContent[i])
					smaShareHoldingStr += ",1";
				else
					smaShareHoldingStr += ",0";
			}
			json.put("TechParam_SmaShareHoldingContentIsShow", smaShareHoldingStr.substring(1));

			String clientId = "TechParam_View_json_" + this.userKey;
			prefStore.saveString(clientId, json.toString());
			commitPrefs();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the layout JSON that loadConfig reads, then every built chart's state, and commits
	 * once at the end. charts must already have been built by initCharts.
	 */
	public void saveAll()
	{
		final int VERSION = 2;

		try
		{
			JSONObject json = new JSONObject();

			json.put("TechParam_Version", VERSION);
			json.put("TechParam_Layout", layout);
			json.put("TechParam_HasFull", hasFull);
			json.put("TechParam_DeductionCanMove", deductionCanMove);
			json.put("TechParam_Refresh", refresh);
			String strTmp = "";
			// formulaIds are joined as decimals; for example, ids 4 and 5 give ",4,5". The
			// startsWith check lets an empty list store "" instead of failing on substring.
			int n = preferredFormulas[0].size();
			for(int i = 0; i < n; i++)
			{
				strTmp += "," + preferredFormulas[0].get(i).formulaId;
			}
			json.put("TechParam_String_PreferredMain", strTmp.startsWith(",") ? strTmp.substring(1) : strTmp);
			strTmp = "";
			n = preferredFormulas[1].size();
			for(int i = 0; i < n; i++)
			{
				strTmp += "," + preferredFormulas[1].get(i).formulaId;
			}
			json.put("TechParam_String_PreferredSub", strTmp.startsWith(",") ? strTmp.substring(1) : strTmp);
			
			String clientId = "TechParam_json_" + this.userKey;
			prefStore.saveString(clientId, json.toString());
			// Only nine arrangement styles exist per formula, matching the second dimension that
			// initCharts allocates.
			for(int i = 0; i < charts.length; i++)
			{
				for(int j = 0; j < 9; j++)
				{
					if(charts[i][j] != null)
					{
						// The client id is the style number, "_" and the user key. With chart key
						// K, style 3 and user U, saveChartState stores the state under
						// "K3_U_json".
						saveChartState(charts[i][j].getKey(), String.valueOf(j) + "_" + this.userKey, charts[i][j]);
					}
				}
			}
			commitPrefs();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Restores in-memory defaults only and saves nothing. chartMain becomes 1, the preferred lists
	 * are rebuilt from defaultGroups, and every chart's parameters are reset. getChart creates any
	 * missing chart first, so charts must already be allocated.
	 */
	public void reset()
	{
		layout = defaultLayout;
		hasFull = defaultHasFull != 0;
		deductionCanMove = false;
		chartMain = 1;
		preferredFormulas[0].clear();
		for(TechFormula f : defaultGroups[0])
		{
			if(findFormula(f.formulaId) != null)
			{
				preferredFormulas[0].add(f);
			}
		}
		preferredFormulas[1].clear();
		for(TechFormula f : defaultGroups[1])
		{
			if(findFormula(f.formulaId) != null)
			{
				preferredFormulas[1].add(f);
			}
		}
		for(int i = 0; i < charts.length; i++)
		{
			for(int j = 0; j < 9; j++)
			{
				IndicatorParams p = getChart(i, j);
				if(p != null)
				{
					p.reset();
				}
			}
		}
		refresh = 2;
	}


	public void setHeightDnH(int heightDnH) {
		this.heightDnH = heightDnH;
	}

	public void setHeightDnV(int heightDnV) {
		this.heightDnV = heightDnV;
	}

	public void setSmaShareHoldingContent(boolean[] smaShareHoldingContent) {
		this.smaShareHoldingContent = smaShareHoldingContent;
	}

	public void setMaShareHoldingKBarIsShow(boolean maShareHoldingKBarIsShow) {
		this.maShareHoldingKBarIsShow = maShareHoldingKBarIsShow;
	}

	public void setUnitWidth(int unitWidth)
	{
		this.unitWidth = unitWidth;
	}

	/**
	 * Returns true whatever apply does. commitPrefs returns the store's commit result instead.
	 */
	public boolean flushPrefs()
	{
		prefStore.apply();
		return true;
	}

	public int getHeightDnH() {
		return heightDnH;
	}

	public int getHeightDnV() {
		return heightDnV;
	}

	/**
	 * Searches only the active formulas, so an id that the config left out returns null. Callers
	 * use that null to drop stale ids.
	 */
	public TechFormula findFormula(byte formulaId)
	{
		for(TechFormula f : allFormulas)
		{
			if(f.formulaId == formulaId)
			{
				return f;
			}
		}
		return null;
	}

	public boolean[] getSmaShareHoldingContent() {
		return smaShareHoldingContent;
	}

	public boolean isMaShareHoldingKBarIsShow() {
		return maShareHoldingKBarIsShow;
	}

	/**
	 * Cycles through the preferred sub list. With ids [8, 9, 10]: from 9 it returns 10, from 10 it
	 * wraps to 8, and from an id not in the list it returns 8. An empty list returns -1.
	 */
	public byte getNextSubFormula(int fromFormulaId)
	{
		byte nextFormulaId = -1;
		if(preferredFormulas[1].size() > 0)
		{
			// The loop stops before the last element, so when fromFormulaId is last there is no
			// match and the code below wraps to the first entry.
			for(int i = 0; i < preferredFormulas[1].size() - 1; i++)
			{
				if(preferredFormulas[1].get(i).formulaId == fromFormulaId)
				{
					nextFormulaId = preferredFormulas[1].get(i + 1).formulaId;
					break;
				}
			}
			if(nextFormulaId == -1)
			{
				nextFormulaId = preferredFormulas[1].get(0).formulaId;
			}
		}
		return nextFormulaId;
	}

	/**
	 * Returns the parameters for an active-formula position and an arrangement style from 0 to 8.
	 * An empty slot is created through ChartFactory.createRenderer and its saved state is loaded.
	 * Filled slots are returned as they are.
	 */
	public IndicatorParams getChart(int index, int arrangeStyle)
	{
		TechFormula formula = allFormulas[index]; 
		if(index >= 0 && charts[index][arrangeStyle] == null)
		{
			charts[index][arrangeStyle] = ChartFactory.createRenderer(formula.chartType);
			if (charts[index][arrangeStyle] != null)
				loadChartState(charts[index][arrangeStyle].getKey(), String.valueOf(arrangeStyle) + "_" + this.userKey, charts[index][arrangeStyle]);
		}
		return charts[index][arrangeStyle];
	}

	public int getUnitWidth() {
		return unitWidth;
	}

	/**
	 * Returns the first byte of the stored string, encoded with the default charset. A missing or
	 * empty value gives dvalue.
	 */
	public byte getByteParam(String key, byte dvalue)
	{
		byte[] result = prefStore.getString(key, "").getBytes();
		if(result == null || result.length == 0)
		{
			return dvalue;
		}
		return result[0];
	}

	/**
	 * Same lookup as getByteParam, but it returns every byte. getStringParam uses it to read lists
	 * kept in the older byte format.
	 */
	public byte[] getBytesParam(String key, byte[] dvalue)
	{
		byte[] result = prefStore.getString(key, "").getBytes();
		if(result == null || result.length == 0)
		{
			return dvalue;
		}
		return result;
	}
	/**
	 * Affects only AdvanceKdIndicator parameters. It turns advanceMode on when
	 * EXTRA_TECH_KD_ADVANCE_MODE is "Y" and never turns it off.
	 */
	public void applyAdvancedMode(String key, String clientId, IndicatorParams chart)
	{
		if(chart instanceof AdvanceKdIndicator)
		{
			if (techProps.getProperty("EXTRA_TECH_KD_ADVANCE_MODE","N").equals("Y"))
				((AdvanceKdIndicator)chart).advanceMode = true;
		}
	}
	/**
	 * Tries sources in order and stops at the first one with data. With key K, client id "3_U" and
	 * inherit key I, it tries "K3_U_json", then "I3_U_json", then the raw string "K3_U". It
	 * returns true when any of them was read.
	 */
	public boolean loadChartState(String key, String clientId, IndicatorParams chart)
	{
		boolean result = false;
		// An empty result means the indicator has no inherit key, and the second lookup is
		// skipped.
		String inheritKey = chartProps.getProperty(key, "");
		if(chart != null)
		{
			try
			{
				//try old key first
				String json = prefStore.getString(key + clientId + "_json", "");
				// State read from the inherit key is later saved under this indicator's own key,
				// so from then on the first lookup succeeds.
				if ((json == null || json.length() == 0)
					&& (inheritKey != null && inheritKey.length() > 0))
					{
						//try inherit key
						json = prefStore.getString(inheritKey + clientId + "_json", "");
						if (json != null && json.length() > 0)
						{
							chart.fromJson(json);
							applyAdvancedMode(key, clientId, chart);
							return true;
						}
					}
				if(json != null && json.length() != 0)
				{
					chart.fromJson(json);
					applyAdvancedMode(key, clientId, chart);
					result = true;
				}
				else
				{
					//next, try the raw byte format
					byte[] bb = prefStore.getString(key + clientId, "").getBytes("ISO-8859-1");
					// Nothing is stored in any format, so the chart keeps its defaults apart from
					// the advanced-mode setting.
					if(bb == null || bb.length == 0)
					{
						applyAdvancedMode(key, clientId, chart);
						return false;
					}
					// ISO-8859-1 maps each character to one byte, from 0 to 255, so readBytes gets
					// back the bytes that were stored as characters.
					chart.readBytes(bb);
					applyAdvancedMode(key, clientId, chart);
					result = true;
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Rebuilds the whole charts table from the current active formulas, replacing any parameters
	 * held before, and restores saved state for each style.
	 */
	public void initCharts()
	{
		loadConfig();
		charts = new IndicatorParams[allFormulas.length][9];

		for(int i = 0; i < allFormulas.length; i++)
		{
			AbstractIndicator ind = null;
			// One indicator serves all nine styles. Setting its style before each
			// createDefaultParams gives every style its own parameters object.
			ind = ChartFactory.create(allFormulas[i].chartType);
			for(int n = 0; n < 9; n++)
			{
				ind.setStyle(n);
				charts[i][n] = ind.createDefaultParams();
				if (charts[i][n] != null)
					loadChartState(charts[i][n].getKey(), String.valueOf(n) + "_" + this.userKey, charts[i][n]);
			}
		}
	}

	/**
	 * When no value is stored and the key contains "_String", the older byte list under the key
	 * without "_String" is converted. For example, bytes {4, 5} give "4,5". The old key is then
	 * deleted and the converted text is returned.
	 */
	public String getStringParam(String key, String dvalue)
	{
		String tmpString = prefStore.getString(key, null);
		if(tmpString == null && key.contains("_String"))
		{
			byte[] tmpArray = getBytesParam(key.replace("_String", ""), null);
			if(tmpArray != null && tmpArray.length > 0)
			{
				tmpString = "";
				for(byte b : tmpArray)
				{
					tmpString += "," + b;
				}
				tmpString = tmpString.substring(1);
				// The converted text is returned but not stored under the new key here.
				prefStore.delete(key.replace("_String", ""));
				return tmpString;
			}
		}
		return tmpString != null ? tmpString : dvalue;
	}

	/**
	 * Loads the view sizes, chart selections and flags, after first refreshing the config. It
	 * prefers the JSON string and falls back to separate legacy keys.
	 */
	public void loadParams()
	{
		loadConfig();
		String clientId = "TechParam_View_json_" + this.userKey;
		String json = prefStore.getString(clientId, "");
		if (json != null && json.length() > 0)
		{
			//JSON
			try 
			{
				JSONObject jsonObj = new JSONObject(json);
				heightDnV = jsonObj.optInt("TechParam_HeightDnV", -1);
				heightDnH = jsonObj.optInt("TechParam_HeightDnH", -1);
				unitWidth = jsonObj.optInt("TechParam_UnitWidth", -1);
				// Defaults when a field is missing: chartMain 1, chartMainPoint 4, and 8 for each
				// sub chart.
				chartMain = (byte) jsonObj.optInt("TechParam_ChartMain", 1);
				chartMainPoint = (byte) jsonObj.optInt("TechParam_ChartMainPoint", 4);
				chartSub1 = (byte) jsonObj.optInt("TechParam_ChartSub1", 8);
				chartSub2 = (byte) jsonObj.optInt("TechParam_ChartSub2", 8);
				chartSub3 = (byte) jsonObj.optInt("TechParam_ChartSub3", 8);
				maShareHoldingKBarIsShow = jsonObj.optBoolean("TechParam_MaShareHoldingKBarIsShow", true);
				String tmpSmaShareHoldingStr = jsonObj.optString("TechParam_SmaShareHoldingContentIsShow", "");
				if (tmpSmaShareHoldingStr != null && tmpSmaShareHoldingStr.length() > 0)
				{
					// Only "1" sets a flag to true. For example, "1,0" sets flags 0 and 1 and
					// leaves flags 2 to 8 unchanged. Entries past the ninth are ignored.
					String[] strs = tmpSmaShareHoldingStr.split(",");
					int j=0;
					for (String str: strs)
					{
						if (j < smaShareHoldingContent.length)
						{
							if (str != null && str.equals("1"))
								smaShareHoldingContent[j] = true;
							else
								smaShareHoldingContent[j] = false;
							j++;
						}												
					}					
				}
				else
				{
					for(int i = 0; i < smaShareHoldingContent.length; i++)
					{
						smaShareHoldingContent[i] = true;
					}
				}
			}
			catch (Exception e)
			{
				// Unparseable JSON resets every view value to its default.
				e.printStackTrace();
				heightDnV = -1;
				heightDnH = -1;
				unitWidth = -1;
				chartMain = 1;
				chartMainPoint = 4;
				chartSub1 = 8;
				chartSub2 = 8;
				chartSub3 = 8;
				maShareHoldingKBarIsShow = true;
				for(int i = 0; i < smaShareHoldingContent.length; i++)
				{
					smaShareHoldingContent[i] = true;
				}				
			}
		}
		else 
		{
			// The legacy path leaves the share-holding flags unchanged.
			heightDnV = prefStore.getInt("TechParam_HeightDnV_" + this.userKey, -1);
			heightDnH = prefStore.getInt("TechParam_HeightDnH_" + this.userKey, -1);
			unitWidth = prefStore.getInt("TechParam_UnitWidth_" + this.userKey, -1);

			chartMain = getByteParam("TechParam_ChartMain_" + this.userKey, (byte) 1);
			chartMainPoint = getByteParam("TechParam_ChartMainPoint_" + this.userKey, (byte) 4);
			chartSub1 = getByteParam("TechParam_ChartSub1_" + this.userKey, (byte) 8);
			chartSub2 = getByteParam("TechParam_ChartSub2_" + this.userKey, (byte) 8);
			chartSub3 = getByteParam("TechParam_ChartSub3_" + this.userKey, (byte) 8);
		}
	}

	/**
	 * Loads the properties, rebuilds the formula arrays, derives the layout and full-view
	 * defaults, and then fills layout, hasFull, deductionCanMove, refresh and both preferred
	 * lists. It reads the JSON string first and falls back to older per-value keys.
	 */
	public void loadConfig()
	{
		if(techProps == null)
		{
			techProps = CommonUtility.getConfigProperties(context);
		}
		loadFormulas();
		String str = techProps.getProperty("TechDiagramSubChart", "2");
		if(str != null && str.length() > 0 && !str.equals("0"))
		{
			// For example, a property value of "3" gives defaultLayout 2, and the default of "2"
			// gives 1.
			defaultLayout = (byte) (Integer.parseInt(str) - 1);
		}
		// Read from the legacy key first. When the JSON string exists, its layout field replaces
		// this value below.
		layout = getByteParam("TechParam_Layout_" + this.userKey, defaultLayout);
		str = techProps.getProperty("TechDiagramHasFull");
		if(str != null && str.length() > 0)
		{
			// Byte.parseByte throws on a non-numeric value, and nothing in this method catches it.
			defaultHasFull = Byte.parseByte(str);
		}
		
		//jsonify
		String clientId = "TechParam_json_" + this.userKey;
		String json = prefStore.getString(clientId, "");
		if (json != null && json.length() > 0)
		{
			//JSON
			try 
			{
				JSONObject jsonObj = new JSONObject(json);
				jsonObj.optInt("TechParam_Version");

				layout = (byte) jsonObj.optInt("TechParam_Layout", defaultLayout);
				hasFull = jsonObj.optBoolean("TechParam_HasFull", defaultHasFull == 1);
				deductionCanMove = jsonObj.optBoolean("TechParam_DeductionCanMove", false);
				refresh = (byte) jsonObj.optInt("TechParam_Refresh", 2);
				preferredFormulas[0] = new ArrayList<TechFormula>();
				// optString without a fallback returns "" for a missing key, so a missing or empty
				// main list loads the defaults.
				String strTmp = jsonObj.optString("TechParam_String_PreferredMain");
				if(strTmp == null || strTmp.length() == 0)
				{
					for(TechFormula f : defaultGroups[0])
					{
						if(findFormula(f.formulaId) != null)
						{
							preferredFormulas[0].add(f);
						}
					}
				}
				else
				{
					String[] nums = strTmp.split(",");
					for(String numStr : nums)
					{
						TechFormula formula = findFormula((byte) Integer.parseInt(numStr));
						if(formula != null)
						{
							preferredFormulas[0].add(formula);
						}
					}
				}
	
				preferredFormulas[1] = new ArrayList<TechFormula>();
				// With a null fallback, a missing key loads the defaults. An empty stored string
				// splits into one empty part, parseInt throws on it, and the catch below leaves
				// the sub list empty.
				String nums =  jsonObj.optString("TechParam_String_PreferredSub", null);
				if(nums == null)
				{
					for(TechFormula f : defaultGroups[1])
					{
						if(findFormula(f.formulaId) != null)
						{
							preferredFormulas[1].add(f);
						}
					}
				}
				else
				{
					String[] numss = nums.split(",");
					for(String numStr : numss)
					{
						TechFormula formula = findFormula((byte) Integer.parseInt(numStr));
						if(formula != null)
						{
							// ForceIncludeNewSub must be present whenever TechDiagramIncludeNewSub
							// is not "Y". Otherwise get returns null and equals throws. The check
							// reads as (A && B) || C.
							boolean includeNewSub = false;
							// forced by config, otherwise only the price/volume group
							if (techProps.get("TechDiagramIncludeNewSub") != null &&
									techProps.get("TechDiagramIncludeNewSub").equals("Y")
								|| techProps.get("ForceIncludeNewSub").equals("Y"))
							{
								includeNewSub = true;
							}
							else
							{
								// Compares String identity. Only formulas whose group is the very
								// priceAndVolumeGroup object are kept, so null-group,
								// bargaining-chip and finance formulas are dropped.
								if(formula.group == priceAndVolumeGroup && formula.group != bargainingChipGroup && formula.group != financeGroup)
								{
									includeNewSub = true;
								}
							}
							if(includeNewSub)
							{
								preferredFormulas[1].add(formula);
							}
						}
					}
				}
			} 
			catch (Exception e)
			{
				
			}
		}
		else
		{
			getByteParam("TechParam_Version_" + this.userKey, (byte) 1);
			// The legacy keys end in the user key, and each holds one byte read through
			// getByteParam.
			layout = getByteParam("TechParam_Layout_" + this.userKey, defaultLayout);
			// Zero means false and any other byte means true.
			byte b = getByteParam("TechParam_HasFull_" + this.userKey, defaultHasFull);
			if(b == 0)
			{
				hasFull = false;
			}
			else
			{
				hasFull = true;
			}
			preferredFormulas[0] = new ArrayList<TechFormula>();
			// getStringParam may turn an older byte-format list into comma-joined ids here.
			String nums = getStringParam("TechParam_String_PreferredMain_" + this.userKey, null);
			// null, meaning nothing is stored, loads the defaults. An empty string keeps an empty
			// list, unlike the JSON path, where an empty main list reverts to the defaults.
			if(nums == null)
			{
				for(TechFormula f : defaultGroups[0])
				{
					if(findFormula(f.formulaId) != null)
					{
						preferredFormulas[0].add(f);
					}
				}
			}
			else if(nums.length() == 0)
			{
			}
			else
			{
				String[] numss = nums.split(",");
				for(String numStr : numss)
				{
					TechFormula formula = findFormula((byte) Integer.parseInt(numStr));
					if(formula != null)
					{
						preferredFormulas[0].add(formula);
					}
				}
			}

			preferredFormulas[1] = new ArrayList<TechFormula>();
			// Filtered by the same include rule as the JSON path above.
			nums = getStringParam("TechParam_String_PreferredSub_" + this.userKey, null);
			if(nums == null)
			{
				for(TechFormula f : defaultGroups[1])
				{
					if(findFormula(f.formulaId) != null)
					{
						preferredFormulas[1].add(f);
					}
				}
			}
			else if(nums.length() == 0)
			{
			}
			else
			{
				String[] numss = nums.split(",");
				for(String numStr : numss)
				{
					TechFormula formula = findFormula((byte) Integer.parseInt(numStr));
					if(formula != null)
					{
						boolean includeNewSub = false;
						// forced by config, otherwise only the price/volume group
						if (techProps.get("TechDiagramIncludeNewSub") != null && techProps.get("TechDiagramIncludeNewSub").equals("Y")
							|| techProps.get("ForceIncludeNewSub").equals("Y"))
						{
							includeNewSub = true;
						}
						else
						{
							if(formula.group == priceAndVolumeGroup && formula.group != bargainingChipGroup && formula.group != financeGroup)
							{
								includeNewSub = true;
							}
						}
						if(includeNewSub)
						{
							preferredFormulas[1].add(formula);
						}
					}
				}
			}
			// deductionCanMove has no legacy key, so this path leaves its current value.
			refresh = getByteParam("TechParam_Refresh_" + this.userKey, (byte) 2);
		}
	}

	/**
	 * Stores the chart's JSON under key + clientId + "_json" without committing. saveAll commits
	 * once after all charts. It returns false for a null chart or when toJson fails.
	 */
	public boolean saveChartState(String key, String clientId, IndicatorParams chart)
	{
		if(chart != null)
		{
			try
			{
				String json = chart.toJson();
				prefStore.saveString(key + clientId + "_json", json);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the store's own commit result.
	 */
	public boolean commitPrefs()
	{
		return prefStore.commit();
	}

	/**
	 * Runs saveAll off the calling thread, with no listener to notify.
	 */
	public void startSave(TechDiagramSettingView v, int i)
	{
		SaveTask task = new SaveTask(v, null, i);
		task.execute();
	}

	/**
	 * Like startSave, but when saving ends the listener gets onSettingChanged(i, 0) on the UI
	 * thread.
	 */
	public void startSaveWithListener(TechDiagramSettingView v, ChartTouchListener listener, int i)
	{
		SaveTask task = new SaveTask(v, listener, i);
		task.execute();
	}

	/**
	 * Writes the same layout JSON as saveAll, without chart states, and commits. The two writers
	 * must keep the same field names, because loadConfig reads either one.
	 */
	public void saveConfigJson()
	{
		try
		{
			JSONObject json = new JSONObject();

			json.put("TechParam_Version", 2);
			json.put("TechParam_Layout", layout);
			json.put("TechParam_HasFull", hasFull);
			json.put("TechParam_DeductionCanMove", deductionCanMove);
			json.put("TechParam_Refresh", refresh);
			String strTmp = "";
			int n = preferredFormulas[0].size();
			for(int i = 0; i < n; i++)
			{
				strTmp += "," + preferredFormulas[0].get(i).formulaId;
			}
			json.put("TechParam_String_PreferredMain", strTmp.startsWith(",") ? strTmp.substring(1) : strTmp);
			strTmp = "";
			n = preferredFormulas[1].size();
			for(int i = 0; i < n; i++)
			{
				strTmp += "," + preferredFormulas[1].get(i).formulaId;
			}
			json.put("TechParam_String_PreferredSub", strTmp.startsWith(",") ? strTmp.substring(1) : strTmp);
			
			String clientId = "TechParam_json_" + this.userKey;
			prefStore.saveString(clientId, json.toString());

			commitPrefs();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The save runs in doInBackground and the listener call runs in onPostExecute. Each task is
	 * executed once from startSave or startSaveWithListener.
	 */
	private class SaveTask extends AsyncTask<Void, Integer, Void>
	{
		private ChartTouchListener listener;
		private int position;
		private ProgressDialog pd = new ProgressDialog(context);

		public SaveTask(TechDiagramSettingView v, ChartTouchListener listener, int i)
		{
			this.listener = listener;
			this.position = i;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			saveAll();
			pd.setProgress(100);
			return null;
		}

		/**
		 * Called after saveAll returns. The listener is told which position changed, with 0 as the
		 * second argument.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(listener != null)
			{
				listener.onSettingChanged(position, 0);
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}

	/**
	 * A catalogue entry. getId exposes formulaId and getName the bare name to the sub-diagram
	 * dialog.
	 */
	public static class TechFormula implements SubDiagramDialog.IndicatorDescriptor
	{
		public byte formulaId;
		public int chartType;
		public String group;
		public String name;
		public int paramCount;
		public String shortName;
		public int minPoint;
		public int maxPoint;
		
		/**
		 * Delegates with no point range, no short name and no params, so minPoint, maxPoint and
		 * paramCount are all 0.
		 */
		public TechFormula(byte formulaId, int chartType, String group, String name)
		{
			this(formulaId, chartType, group, name, 0, null);
		}

		/**
		 * Prefixes the group label when there is one; for example, group G and name N give "G-N".
		 */
		public String displayName()
		{
			if(group == null) return name;
			return group + "-" + name;
		}
		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public int getId() {
			return formulaId;
		}
		
		/**
		 * paramCnt becomes minPoint and maxPoint is 0, and only the number of params is kept.
		 * Formula 43, for example, gets minPoint 1, maxPoint 0, short name "25" and paramCount 4.
		 */
		public TechFormula(byte formulaId, int chartType, String group, String name, int paramCnt, String shortName, int...params)
		{
			this.formulaId = formulaId;
			this.chartType = chartType;
			this.group = group;
			this.name = name;
			this.minPoint = paramCnt;
			this.maxPoint = 0;
			this.shortName = shortName;
			this.paramCount = params.length;
		}
		
		/**
		 * Keeps both point bounds and the number of params, not their values. Formula 22, for
		 * example, gets minPoint 1, maxPoint 3, short name "01" and paramCount 2.
		 */
		public TechFormula(byte formulaId, int chartType, String group, String name, int minPnt, int maxPnt, String shortName, int...params)
		{
			this.formulaId = formulaId;
			this.chartType = chartType;
			this.group = group;
			this.name = name;
			this.minPoint = minPnt;
			this.maxPoint = maxPnt;
			this.shortName = shortName;
			this.paramCount = params.length;
		}
	}
}
