package com.drateto.variable.object.ads;

/**
 * One showing period of an ad: it is shown while the server time lies strictly between
 * startDate and endDate (both "yyyy-MM-dd HH:mm:ss").
 */
public class DratetoAdBreakItem {

    public String startDate;

    public String endDate;

    @Override
    public String toString() {
        return startDate + "~" + endDate;
    }
}
