/*
 * Builds the CCI settings from four number rows whose start value equals their default, so a reset
 * leaves them as built; the rows are saved under the key ParamCCI.
 */
package com.drateto.finance.chart.indicator2;

/**
 * Passes four options labelled VALUE_NUMBER_1 to _4, with 3, 6, 12 and 24.
 */
public class CciParams extends ParamCciBase
{
	private String label = "ParamCCI";

	@Override
	public String getKey()
	{
		return label; 
	}

	public CciParams()
	{
        // Input kind 1 marks each row as a typed-in number.
        super(new ParamItem[] {
        	    new ParamItem(1, properties.getProperty("VALUE_NUMBER_1"), 3, 3),
        	    new ParamItem(1, properties.getProperty("VALUE_NUMBER_2"), 6, 6),
        	    new ParamItem(1, properties.getProperty("VALUE_NUMBER_3"), 12, 12),
        	    new ParamItem(1, properties.getProperty("VALUE_NUMBER_4"), 24, 24)
            });        
	}
}
