package com.drateto.securities.utility;

/**
 * The user a trade web page is opened for, posted sticky on the EventBus by the page that opens
 * it (WebAuctionFragment reads it).
 */
public class BaseFragment2 {
    private final String userId;

    public BaseFragment2(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
