package com.drateto.finance.chart.widget;

/**
 * The chart page a setting dialog reports to (TechDiagramSettingView, TechDiagramParamDialog,
 * TechChartConfig's save task). Action 0 means the saved chart settings changed and must be
 * reloaded; the other actions and their parameters are the page's own codes (ChartPage: 1
 * frequency, 2 main type, 3 main diagram index, 4, 5 and 9 the three sub charts).
 */
public interface ChartTouchListener {

	void onSettingChanged(int action, int... params);
}
