package com.drateto.trade.speedorder.order.executor.ext;

/**
 * What an overseas futures speed order carries beyond the common request: the condition box
 * ("Y"/"N": day trade), the price type picked (the product's PATS types: LMT, MKT, STP, STL), the
 * index of the order in a batch and a remark.
 */
public class OSFOrderExtInfo {
    public String conditionFlag = "N";
    public String priceType = "";
    public String priceIndex = "";
    public String remark = "";
}
