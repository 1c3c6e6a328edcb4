package com.drateto.function.chartconfig;

import com.drateto.variable.object.CommonInfo;

/**
 * The key TechChartConfig keeps one user's chart settings under: the product id and the user's
 * unique id joined by "_" (the migration in TechChartConfig cuts "_G" + prodID back out of it).
 */
public class UserKeyProvider {

    public static String getUserKey() {
        return CommonInfo.prodID + "_" + CommonInfo.uniqueID;
    }
}
