package com.drateto.variable.object.smarttrend;

/**
 * 型態細項技術指標資訊結構
 */

public class TrendTechItem {
	/**技術燈號的身分代號*/                      public int    typeName;
	/**技術燈號的身分代號名稱*/                  public String typeNameStr;
	/**技術燈號的參數值*/                       public String value;
	/**技術燈號的參數辨別值（各狀態的代號）*/      public int    flagStatus;
	/**技術燈號的參數辨別值（各狀態的文字敘述）*/  public String flagStatusStr;
	/**技術燈號的結果值（漲&跌&平）*/            public String result;
	/**技術燈號的套用誰的公式*/                   public int lsformulaFlag;
	/**技術燈號的套用誰的公式*/                   public String lsformulaFlagStr;
}
