/*
 * Parameter set for ROC: one item, built through ParamCciBase with a label from properties and 12
 * given twice, stored under the key "ParamROC".
 */
package com.drateto.finance.chart.indicator2;

public class RocParam extends ParamCciBase
{
    private String name;
    
    public RocParam()
    {
        super(new IndicatorParams.ParamItem[] { new IndicatorParams.ParamItem(1, properties.getProperty("VALUE_NUMBER"), 12, 12) });
        this.name = "ParamROC";
    }
    
    @Override
    public String getKey()
    {
        return name;
    }
}
