package com.drateto.securities.vote.requestdata;

/** The e-vote version request (TDCC000): the app's vote version and its OS type. */
public class TDCC000 {
    String NOW_VERSION = "";
    String OS_TYPE = "";

    public void setNOW_VERSION(String NOW_VERSION) {
        this.NOW_VERSION = NOW_VERSION;
    }

    public void setOS_TYPE(String OS_TYPE) {
        this.OS_TYPE = OS_TYPE;
    }
}
