package com.drateto.finance.chart;

import android.app.Application;

/**
 * Settings the chart package reads without a context: the application MainActivity hands over at
 * start, and the chart version type it saves with the instance state ("ChartVersionType").
 */
public final class ChartConfig
{
    public static Application application;

    public static int versionType;

    private ChartConfig()
    {
    }
}
