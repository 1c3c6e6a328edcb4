package com.drateto.variable.object.nativeafter;

/**
 * The summary shown on the stock-info menu: reply code rc ("000" ok, "404" when the request
 * timed out), the data date, the main-force chip figure and its colour (1 up, -1 down, 0 flat),
 * the quarter and cumulative EPS, and the important dates as "name:date" text.
 */
public class NativeCMMenu {

    public String rc = "";
    public String date = "";
    public String mainForce = "";
    public int mainForceColorIndex = 0;
    public String quoter = "";
    public String EPS = "";
    public String importantDate = "";
}
