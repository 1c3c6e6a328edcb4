package com.drateto.variable.object.nativeafter;

import java.util.ArrayList;

/** Main-force (CMPoint) report of one stock and day: the summary and the branches. */
public class NativeCMPointTotalData {
    public String date;
    /** Summary title, containing 買 or 賣 for net buying or selling. */
    public String title;
    public String mainBuySellPage;
    public String mainBuySellPercent;
    public String dealVol;
    public String captialWeight;
    public String turnover;
    public String concentrateDay;
    public ArrayList<NativeCMPointAgentData> agentDatas;
}
