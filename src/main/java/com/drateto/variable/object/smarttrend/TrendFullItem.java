package com.drateto.variable.object.smarttrend;

import java.math.BigInteger;

/**
 * 顯示廣播電文使用, 需要顯示的資訊資料結構
 * 
 */

public class TrendFullItem {

	/**boolean 是否支援條件單*/ 
	public boolean isSupport = true;		
	/**商品代號*/ 		 public String    code;
	/**商品序號*/ 		 public BigInteger sno;
	/**型態設定的值*/ 	 public TrendInfo[] trendInfo;
}
