package com.drateto.variable.object.smarttrend;

/**
 * 使用者設定型態的資訊
 * 
 */

public class TrendInfo {
	
	/**型態類別*/           public int    cycleType;
	/**型態定義字串*/       public String cycleTypeStr;
	/**更新日期*/          public String updateDate;
	/**更新時間*/          public String updateTime;
	/**讀價狀態/看多/看空符號的value值*/public int    lsValue;
	/**讀價狀態/看多/看空符號的string值*/public String lsValueStr;
	/**多方實力*/          public int longNums;
	/**空方實力*/          public int shortNums;
	/**技術燈號陣列*/      public TrendHistoryItem[] trendHistoryItems;
}
