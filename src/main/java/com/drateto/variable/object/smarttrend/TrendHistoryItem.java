package com.drateto.variable.object.smarttrend;

import java.math.BigInteger;

/**
 * 機率未來結構
 * @see TrendFullItem
 */

public class TrendHistoryItem {
	
	/**
	 * 在meml裡歷史空間存放的陣列位置
	 * -1: 資料庫沒該日資訊
	 */
	public int    historyIndex;
	/** boolean 機率未來取消，收到就為true */
	public boolean serverNoData=false;
	/**商品序號*/ 		 public BigInteger sno;
	/**更新日期*/            public String updateDate;
	/**更新時間*/            public String updateTime;
	/**更新QM的時間*/        public String tickUpdateTime;
	/**讀價狀態/看多/看空符號的value值*/public int    lsValue;
	/**讀價狀態/看多/看空符號的string值*/public String lsValueStr;
	/**多方實力*/            public int longNums;
	/**空方實力*/            public int shortNums;
	/**技術燈號陣列*/		 public TrendTechItem[] trendTechItems;
}
