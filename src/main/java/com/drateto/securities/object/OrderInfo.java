package com.drateto.securities.object;

/**
 * The futures/options speed order page's last order: side ("B"/"S"), trading session ("0"
 * regular, "1" after-hours) and contract month.
 */
public class OrderInfo {
    public String side = "";
    public String sessionType = "0";
    public String month = "";
}
