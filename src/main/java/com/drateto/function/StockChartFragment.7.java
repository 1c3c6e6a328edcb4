package com.drateto.function;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.ChartSelection;
import com.drateto.finance.chart.ChartText;
import com.drateto.finance.chart.ChartView;
import com.drateto.finance.chart.FuturesNumberChartView;
import com.drateto.finance.chart.data.ChartDataSet;
import com.drateto.finance.chart.data.ChartDataTable;
import com.drateto.finance.chart.widget.ChartTouchListener;
import com.drateto.finance.chart.widget.OnTouchListenerImp1;
import com.drateto.function.chartconfig.TechFormula;
import com.drateto.function.object.ObserverCallback;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.DiskLruCache;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.nativeafter.NativeCMPointTechAgentData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

// Stock chart screen: popup list adapters, agent point data requests and the
// request frequency configuration.
public class StockChartFragment extends BaseStockDetailFragment
		implements ObserverCallback, 
		View.OnClickListener,
		ChartView.OnChartEventListener, ChartTouchListener {
	static private final int FINISH = 100001;
	static private final int LOAD_CHART_DATA = 100004;
	static private final int SHOW_CHART_DATA = 100005;
	
	private static int instanceIndex = 0;
	
	protected String[] periodNames = 
			new String[]{"\u8fd1\u65e5", "5\u65e5", "10\u65e5", "20\u65e5", "60\u65e5", "120\u65e5", "240\u65e5"};
	
	private STKItem stockItem;
	private boolean dataReady = false;
	private FrequencyConfig requestParams;
	
	private TextView ftypeView;
	private TextView dateTypeText;
	private TextView agentName;
	private int typeIndex;
	private int dateTypeIndex;
	private boolean viewCreated = false;
	private FuturesNumberChartView futuresChartView = null;
	private ChartView mainChart = null;
	private ChartDataSet chartData = null;
	private int lastCommand = -1;
	private boolean firstLoad = true;
	private String dataCountText = String.valueOf(300);
	private String refreshIntervalText = String.valueOf(refreshInterval);
	/**
	 * Sized to match the seven entries of periodNames.
	 */
	private String[] periodCodes = new String[7];
	private int lastRequestId = -999;
	private int textSizeDp = 12;
	// selected agent index
	private int pendingPeriod = -1;
	
	public class FrequencyConfig {
		private ChartData.Frequency frequency = ChartData.Frequency.Minute;
		int barType = 0;
		private String code = null;
		private String numericCode = null;
		private String compositeCode = null;
		private String normalCodes = null;
		private String revertCodes = null;
		private int mode = 0;
		private String revertFlag="N";
		/**
		 * Defaults to type 6, daily bars.
		 */
		private FrequencyConfig() {
			setFrequency(6);
		}
		
		/**
		 * Every field is cleared first, so an unknown type returns false with code empty,
		 * frequency null and mode still set to the given type. Types 0 to 5 are intraday and leave
		 * compositeCode empty. Types 6 to 8 and 9 to 11 share codes, differing only in revertFlag
		 * "N" or "Y".
		 */
		public boolean setFrequency(int type) {
			code = "";
			numericCode = "";
			compositeCode = "";
			frequency = null;
			this.mode = type;
			switch(type) {
			case 0:
				code = "N1";
				numericCode = "1";
				messageProps.getProperty("TIME_MINUTE");
				this.frequency = ChartData.Frequency.Minute;
				barType = 0;
				revertFlag="N";
				this.normalCodes = "0401,0402,0403,0404,0405,0406,0407,0488";
				this.revertCodes = "0701,0702,0703,0704,0705,0706,0707,0788";
				break;
			case 1:
				code = "N3";
				numericCode = "9";
				messageProps.getProperty("TIME_THREE_MINUTE");
				this.frequency = ChartData.Frequency.ThreeMinute;
				barType = 8;
				revertFlag="N";
				this.normalCodes = "0481,0482,0483,0484,0485,0486,0487";
				this.revertCodes = "0781,0782,0783,0784,0785,0786,0787";
				break;
			case 2:
				code = "N5";
				numericCode = "2";
				messageProps.getProperty("TIME_FIVE_MINUTE");
				this.frequency = ChartData.Frequency.FiveMinute;
				barType = 4;
				revertFlag="N";
				this.normalCodes = "0411,0412,0413,0414,0415,0416,0417";
				this.revertCodes = "0711,0712,0713,0714,0715,0716,0717";
				break;
			case 3:
				code = "N15";
				numericCode = "3";
				messageProps.getProperty("TIME_QUARTER");
				this.frequency = ChartData.Frequency.QuarterHour;
				barType = 5;
				revertFlag="N";
				this.normalCodes = "0421,0422,0423,0424,0425,0426,0427";
				this.revertCodes = "0721,0722,0723,0724,0725,0726,0727";
				break;
			case 4:
				code = "N30";
				numericCode = "4";
				messageProps.getProperty("TIME_HALF_HOUR");
				this.frequency = ChartData.Frequency.HalfHour;
				barType = 6;
				revertFlag="N";
				this.normalCodes = "0431,0432,0433,0434,0435,0436,0437";
				this.revertCodes = "0731,0732,0733,0734,0735,0736,0737";
				break;
			case 5:
				code = "N60";
				numericCode = "5";
				messageProps.getProperty("TIME_HOUR");
				this.frequency = ChartData.Frequency.Hour;
				barType = 7;
				revertFlag="N";
				this.normalCodes = "0441,0442,0443,0444,0445,0446,0447";
				this.revertCodes = "0741,0742,0743,0744,0745,0746,0747";
				break;
			case 6:
				code = "D";
				numericCode = "6";
				compositeCode = "D";
				messageProps.getProperty("TIME_DAY_COMPOSITE");
				this.frequency = ChartData.Frequency.Day;
				barType = 1;
				revertFlag="N";
				this.normalCodes = "0451,0453,0454,0455,0456,0457";
				this.revertCodes = null;
				break;
			case 7:
				code = "W";
				numericCode = "7";
				compositeCode = "W";
				messageProps.getProperty("TIME_WEEK_COMPOSITE");
				this.frequency = ChartData.Frequency.Week;
				barType = 2;
				revertFlag="N";
				this.normalCodes = "0461,0463,0464,0465,0466,0467";
				this.revertCodes = null;
				break;
			case 8:
				code = "M";
				numericCode = "8";
				compositeCode = "M";
				messageProps.getProperty("TIME_MONTH_COMPOSITE");
				this.frequency = ChartData.Frequency.Month;
				barType = 3;
				revertFlag="N";
				this.normalCodes = "0471,0473,0474,0475,0476,0477";
				this.revertCodes = null;
				break;
			case 9:
				code = "D";
				numericCode = "6";
				compositeCode = "D";
				messageProps.getProperty("TIME_REVERT_DAY");
				this.frequency = ChartData.Frequency.Day;
				barType = 1;
				revertFlag="Y";
				this.normalCodes = "0451,0453,0454,0455,0456,0457";
				this.revertCodes = null;
				break;
			case 10:
				code = "W";
				numericCode = "7";
				compositeCode = "W";
				messageProps.getProperty("TIME_REVERT_WEEK");
				this.frequency = ChartData.Frequency.Week;
				barType = 2;
				revertFlag="Y";
				this.normalCodes = "0461,0463,0464,0465,0466,0467";
				this.revertCodes = null;
				break;
			case 11:
				code = "M";
				numericCode = "8";
				compositeCode = "M";
				messageProps.getProperty("TIME_REVERT_MONTH");
				this.frequency = ChartData.Frequency.Month;
				barType = 3;
				revertFlag="Y";
				this.normalCodes = "0471,0473,0474,0475,0476,0477";
				this.revertCodes = null;
				break;
			default:
				return false;
			}
			return true;
		}
	}
	
	public class DataCallback implements TelegramCallback {
		private STKItem stock;
		private ChartView chart;
		private TechFormula typeInfo;
		private boolean cancelled=false;
		
		private ChartDataTable chartSeries;

		private int requestId;
		
		public DataCallback (
				STKItem stock, 
				ChartView chart, 
				TechFormula type) {
			new SimpleDateFormat("yyyyMMdd");
			this.chartSeries = null;
			this.requestId = -1;
			this.stock = stock;
			this.chart = chart;
			this.typeInfo = type;
		}
		
		private void requestData(
				String label, 
				String period,
				long rStart,
				long rEnd) {
			// A request goes out only when pendingPeriod is a valid index into agentDataList.
			// Otherwise nothing is sent and chartSeries keeps its current value.
			if(pendingPeriod>-1&&agentDataList!=null&&
					agentDataList.size()>pendingPeriod){
				String startdt=String.valueOf(rStart);
				// Times longer than seven digits keep only their leading eight digits, so a
				// twelve-digit bar time is sent as eight digits.
				if(String.valueOf(rStart).length()>7){
					startdt=String.valueOf(rStart).substring(0, 8);
					
				}
				String enddt=String.valueOf(rEnd);
				if(String.valueOf(rEnd).length()>7){
					enddt=String.valueOf(rEnd).substring(0, 8);
				}
				String api=RDXTelegram.buildQuery("SpCMPoint", stockItem.code, "18")+
						"&point="+agentDataList.get(pendingPeriod).agentCode +
						"&start="+startdt+
						"&end="+enddt;
				
				chartSeries = null; 
				requestId = RDXTelegram.sendGetRequest(api, this);
			}
		}
		
		public void cancel(){
			cancelled=true;
		}
		
		/**
		 * Formulas with maxPoint 1 are supported only in modes 6 and 9, maxPoint 2 only in modes 8
		 * and 11, and maxPoint 3 only in modes 6 to 11. In any other mode the chart is told the
		 * formula is unsupported and no request is made.
		 */
		public void showChart(int index) {
			if(typeInfo.maxPoint==1&&requestParams.mode!=6&&requestParams.mode!=9){
				chart.setNeedShowSupport(typeInfo.maxPoint);
				return ;
			}
			if(typeInfo.maxPoint==2&&requestParams.mode!=8&&requestParams.mode!=11){
				chart.setNeedShowSupport(typeInfo.maxPoint);
				return ;				
			}

			if(typeInfo.maxPoint==3&&requestParams.mode!=6&&requestParams.mode!=9&&
					requestParams.mode!=7&&
					requestParams.mode!=10&&
					requestParams.mode!=8&&requestParams.mode!=11){
				chart.setNeedShowSupport(typeInfo.maxPoint);
				return ;
			}
			
			
			// With no agents, the agent label shows a fixed message and an empty table marked as
			// having no data is displayed.
			if(agentDataList==null||agentDataList.size()==0){
				agentName.setText("\u6b64\u5546\u54c1\u4e0d\u652f\u63f4");
				chartSeries=new ChartDataTable(requestParams.frequency,stock.code,typeInfo.paramCount);
				chartSeries.setHasData(false);
				chart.setData(chartSeries);
				uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
				return ;
			}
			final ChartDataSet cs=chartData;
			if(cs!=null){
				chartSeries = null;
				// The request covers the start and end times of the main chart's first entry.
				requestData(typeInfo.shortName, requestParams.compositeCode, cs.getEntry(0).startTime, cs.getEntry(0).endTime);
			}
		}
 
		@Override
		public void callback(Response response) {
			
			final ChartDataSet cs = chartData;
			// Once cancel() has run, no later response touches the chart.
			if(cancelled){
				return;
			}
			// Responses whose id differs from the latest request are dropped, so a slow earlier
			// reply cannot overwrite newer data.
			if(response.requestId!=requestId){
				return ;
			}
			// A non-zero status or error code is ignored without notifying the UI.
			if (response.status == 0 && 
					response.errorCode == 0) {
				
				try {
					JSONObject jsonObject = new JSONObject(response.text);
					// If the main chart has no data there is nothing to align against, so the
					// response is ignored.
					if(chartData!=null){
						if(jsonObject.length()!=0&&jsonObject.getJSONObject("root").getString("rc").equals("000")){
							// Only the first successful response builds the table; showChart and
							// requestData reset chartSeries to null before each new request.
							if(chartSeries==null){
								chartSeries=new ChartDataTable(requestParams.frequency, stock.code, typeInfo.paramCount);
								JSONArray js= jsonObject.getJSONObject("root").getJSONArray("item");
								int i = 0;
								int j = 0;
								long ci = 0;
								long itime=0;
								long atime=0;
								int leng=js.length();
								int chartlen=cs.getCount();
								// Align agent points with chart bars by time; bars without a point get an empty entry.
								while (i < chartlen) {
									ci = cs.getTime(i);
									if(j<leng){
										itime=ci;
										JSONObject jj=js.getJSONObject(j);
										atime=Long.parseLong(jj.getString("a"));
										// An eight-digit point time is scaled by 10000 to match
										// the longer bar times; for example 12345678 becomes
										// 123456780000. Longer point times are compared as they
										// are.
										if(jj.getString("a").length()==8){
											atime=atime*10000;
										}
									}else{
										// Once the points run out, atime is set one past the bar
										// time so every remaining bar takes the empty-entry
										// branch.
										atime=ci+1;
										itime=ci;
									}
									if (itime== atime) {
										JSONObject jj=js.getJSONObject(j);
										chartSeries.addItem(ci,jj);
										i++;
										j++;
									} else if (itime< atime) {
										chartSeries.addEmpty(ci,null);
										i++;
									} else {
										j++;
									}
								}
								chart.setData(chartSeries);
								ChartSelection timeScale=mainChart.getTimeScale();
								chart.setTimeScale(timeScale);
								uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
							}
							
							
						}else{
							chartSeries=new ChartDataTable(requestParams.frequency,stock.code,typeInfo.paramCount);
							chartSeries.setHasData(false);
							chart.setData(chartSeries);
							uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					// A reply that carries only an "RC:500" or "RC: 500" text is shown as an empty
					// chart rather than an error. Any other parse failure posts FINISH with the
					// generic data error message.
					if(response.data==null&&response.message==null&&
							(response.text.contains("RC:500")||response.text.contains("RC: 500"))){
						chartSeries=new ChartDataTable(requestParams.frequency,stock.code,typeInfo.paramCount);
						chartSeries.setHasData(false);
						chart.setData(chartSeries);
						uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CHART_DATA,chart));
					}else{
						uiHandler.sendMessage(uiHandler.obtainMessage(FINISH, messageProps.getProperty("GET_DATA_ERROR")));
					}
					
				}
			}
			
		}
		@Override
		public void callbackTimeout() {
			progressHost.dismissProgressDialog();
			uiHandler.sendMessage(uiHandler.obtainMessage(FINISH, messageProps.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT")));
		}
	}
	

	
	private UiHandler uiHandler;
	private DiskLruCache diskCache;
	
	private boolean cacheEnabled = false;
	private OnTouchListenerImp1 touchListener =new OnTouchListenerImp1();
	private boolean gestureEnabled=false;
	
	@Override
	public void pushStock(STKItem current,
			STKItem last) {
		
		stockItem = current;
		// dataReady requires the market check to pass and cBuy to be non-null, non-empty and not
		// "1".
		dataReady = CommonUtility.isMarketTen(activity, current) && null != stockItem.cBuy
				&& !stockItem.cBuy.equals("") && !stockItem.cBuy.equals("1");
		// Chart text config is updated before LOAD_CHART_DATA is posted, so the load sees the new
		// stock's settings.
		ChartText.setConfig(
				dataReady, 
				stockItem);

		uiHandler.sendMessage(uiHandler.obtainMessage(LOAD_CHART_DATA, stockItem));
	}

	@Override
	public void setSTKItem(STKItem current) {
		stockItem = current;
		dataReady = CommonUtility.isMarketTen(activity, current) && null != current.cBuy
				&& !current.cBuy.equals("") && !current.cBuy.equals("1");
		ChartText.setConfig(
				dataReady, 
				current);
		
		reloadStockView();
		
		// Any zoom or pan state from the previous stock is reset after the view reloads.
		if(touchListener != null) {
			touchListener.controller.reset(true);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Gesture state is reset when the page is hidden, so a half-finished touch does not carry
		// over.
		if (!isVisibleToUser) {
			OnTouchListenerImp1.Controller controller = touchListener.controller;
			if(controller != null) {
				controller.reset(true);
			}
		}
	}
	
	/**
	 * Returns opaque ARGB: green when the price rose, red when it fell, yellow when unchanged.
	 */
	private int priceColor(double nowPrice, double prevPrice) {
		if(nowPrice > prevPrice) {
			return 0xff00ff00;
		} else if(nowPrice < prevPrice) {
			return 0xffff0000;
		} else {
			return 0xffffff00;
		}
	}
	
	@Override
	public void onChartEvent(int event) {
	}
	
	@Override
	public void refreshData() {
	}
    
	protected class ChartTypeAdapter extends BaseAdapter{

		String[] items ;
		int selcted ;
		String prefix = "";
		public ChartTypeAdapter(String[] list,boolean displayIndicator){
		super();
		items = list;
		// Initial highlight is taken from the outer typeIndex when the adapter is built.
		selcted = typeIndex ;
		}
		

		@Override
		public int getCount() {
		    return items.length;
		}

		@Override
		public Object getItem(int position) {
		    return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
			    v = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_left_right_no_padding, parent,false);
			}
			
			TextView tv=(TextView) v.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSize(activity, textSizeDp));
			tv.setText(prefix + items[position]);
			
			if(position == selcted){
			    tv.setBackgroundColor(-15954994);
			}else{
			    tv.setBackgroundColor(-13815242);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // Tapping the already-selected row does nothing and issues no request.
				    if(selcted == position){
				    	return;
				    }
				    
			    	selcted = position ;
				    // Changing the chart type falls back to the first agent.
				    pendingPeriod=0;
					typeIndex = position;
					
					typePopup.dismiss();
					ftypeView.setText(indicatorNames[typeIndex]);			

					// Types 9 to 13 pin the period to index 5 and dim the period selector with its
					// arrow removed. Other types restore it.
					if (typeIndex>=9&&typeIndex<=13) {
						dateTypeIndex=5;
						dateTypeText.setText(periodNames[dateTypeIndex]);
						dateTypeText.setAlpha(0.3f);
						dateTypeText.setCompoundDrawables(null, null, null, null);
					}else{
						dateTypeText.setAlpha(1.0f);
						dateTypeText.setCompoundDrawables(null, null, dateOpenArrowDrawable, null);
					}
					requestAgentData();
				}
			});
			return v;
		}
		
	}
	
	//popupwindow
	protected class DateTypeListAdapter extends BaseAdapter{

		String[] items ;
		String prefix = "";
		public DateTypeListAdapter(String[] list,boolean displayIndicator){
		super();
		items = list;

		}
		

		@Override
		public int getCount() {
		    return items.length;
		}

		@Override
		public Object getItem(int position) {
		    return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
			    v = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_left_right_no_padding, parent,false);
			}
			
			TextView tv=(TextView) v.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSize(activity, textSizeDp));
			tv.setText(prefix + items[position]);
			
			// Highlight reads the outer dateTypeIndex directly, so it follows changes made by the
			// type adapter.
			if(position == dateTypeIndex){
			    tv.setBackgroundColor(-15954994);
			}else{
			    tv.setBackgroundColor(-13815242);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    if(dateTypeIndex == position){
				    	return;
				    }

				    
					dateTypeIndex = position;
					
					// Changing the period also falls back to the first agent.
					pendingPeriod=0;
					dateTypeIndex = position;
					
					dateTypePopup.dismiss();
					dateTypeText.setText(periodNames[dateTypeIndex]);
					
					requestAgentData();
				}
			});
			return v;
		}
		
	}	
	
	
	protected class AgentAdapter extends BaseAdapter{
		String prefix = "";
		ArrayList<NativeCMPointTechAgentData> agents;
		int selected;
		public AgentAdapter(ArrayList<NativeCMPointTechAgentData> agents,boolean displayIndicator){
			this.agents = agents;
			// Initial highlight is the agent index current when the adapter is built.
			this.selected = pendingPeriod;
		}
		@Override
		public int getCount() {
			return agents.size();
		}

		@Override
		public Object getItem(int position) {
		    return agents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
			    v = activity.getLayoutInflater().inflate(LayoutRes.listpopup_item_left_right_no_padding, parent,false);
			}
			
			TextView tv=(TextView) v.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSize(activity, textSizeDp));
			tv.setText(prefix + agents.get(position).agentName);
			
			if(position == selected){
			    tv.setBackgroundColor(-15954994);
			}else{
			    tv.setBackgroundColor(-13815242);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    if(selected == position){
				    	return;
				    }
				    selected = position;
				    // pendingPeriod is updated before message 10 is posted, so the handler sees
				    // the new agent.
				    pendingPeriod=position;
				    uiHandler.sendEmptyMessage(10);	
				    agentPopup.dismiss();
				}
			});
			return v;
		}
		
	}
	
	
	protected ListPopupWindow typePopup;
	protected ListPopupWindow dateTypePopup;
	protected ListPopupWindow agentPopup;
	private ArrayList<NativeCMPointTechAgentData> agentDataList;
	private Properties messageProps;
	protected Drawable dateOpenArrowDrawable;
}
